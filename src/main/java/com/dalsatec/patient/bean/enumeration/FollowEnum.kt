package com.dalsatec.patient.bean.enumeration

/** Whether the signed-in doctor follows an article's author. */
enum class FollowEnum { Followed, NotFollowed }
