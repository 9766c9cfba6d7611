/*
 * Reply that carries only the base code and msg, with no payload.
 */
package consent

class ConsentResponse : BaseResponse2()
