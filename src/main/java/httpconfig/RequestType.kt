/*
 * EasyHttp reads getType only for a POST with no File parameter; null or FORM gives a form body.
 */
package httpconfig

import httpmodel.BodyType

/** A POST request that chooses how its body is written. */
interface RequestType {
    fun getType(): BodyType?
}
