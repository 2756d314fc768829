/*
 * Identifies the content an error report concerns: id and child type are required, while the
 * exercise, chapter, discipline and library book ids may be null.
 */
package com.jaldevan.balthazar.android.memberData.contentFeedback.model

import com.jaldevan.balthazar.android.core.model.content.ContentChildType

data class ReportContentErrorInfo(val contentId: String,
                                  val contentType: ContentChildType,
                                  val exerciseId: String? = null,
                                  val chapterId: String?,
                                  val disciplineId: String?,
                                  val libraryBookId: String?)
