/*
 * Lists the synchronization sources, each paired with a string value; DEFAULT alone has a null
 * value, while the rest carry a non-null string.
 */
package com.jaldevan.balthazar.android.content.model

enum class SynchroSource(val value: String?) {
    DEFAULT(null),
    EXERCISES("exercises"),
    CUSTOMER_INFOS("customerInfos"),
    SCHOOL_BASKET("schoolBasket"),
    MYFUTURE_V2("myfuture"),
    CAREERS_BASKET("careerBasket"),
    STORY_BASKET("storyBasket"),
    FEED("feed"),
    FRIENDS("friends"),
    AI_CHAPTERS("aiChapters"),
    AI_CHAPTERS_TASK_IN_PROGRESS("aiChaptersTask_")
}
