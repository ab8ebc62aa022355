/*
 * Page paths relative to the server. The detail paths end in "?id=", so the id is appended
 * directly, as in h5ArticleDetail + 42.
 */
package com.dalsatec.patient.constant

/** Web pages opened through the Flutter web view, relative to the server. */
object H5Constants {
    const val h5ArticleDetail = "h5/articleDetail?id="
    const val h5ForumDetail = "h5/forumDetail?id="
    const val h5NetEaseRobotService = "h5/robotService"
    const val h5ClinicalGuidelines = "h5/clinicalGuidelines"
    const val h5Analysis = "h5/analysis"
}
