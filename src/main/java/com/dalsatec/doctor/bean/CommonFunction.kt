package com.dalsatec.doctor.bean

/** A workbench menu entry from the server: [icon] is an image URL, [router] the scheme it opens. */
data class CommonFunction(val name: String? = null, val icon: String? = null, val router: String = "")
