/*
 * Body encodings for POST requests in EasyHttp: FORM for a url-encoded form, JSON for all
 * parameters as one JSON object.
 */
package httpmodel

enum class BodyType {
    FORM,
    JSON
}
