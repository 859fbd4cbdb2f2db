/*
 * All-default fields give a no-argument constructor, so absent JSON fields stay empty.
 */
package Manager

class AdUserInfoModule(
    var headImg: String = "",
    var companyName: String = "",
    var adId: String = "",
    var userToken: String = "",
    var useStatus: String = "",
    var email: String = ""
) {
}
