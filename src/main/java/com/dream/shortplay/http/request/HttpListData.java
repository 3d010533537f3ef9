/*
 * Narrows the payload to a ListBean, so a page's items are read as getData().getList(); the list
 * stays null when the reply has none.
 */
package com.dream.shortplay.http.request;

import java.util.List;

/** The backend's answer for one page of a list. */
public class HttpListData<T> extends HttpData<HttpListData.ListBean<T>> {

    public static class ListBean<T> {

        private List<T> list;

        public List<T> getList() {
            return list;
        }
    }
}
