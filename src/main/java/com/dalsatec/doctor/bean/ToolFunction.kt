package com.dalsatec.doctor.bean

import androidx.annotation.DrawableRes

/** A my-page tool row: a local icon, its name and the route it opens. */
class ToolFunction(@DrawableRes val icon: Int, val name: String, val router: String)
