/*
 * Carries a rating, an optional comment and a list of question answers, and copies them to and
 * from an Android Parcel. The Parcel constructor reads the fields in the same order writeToParcel
 * writes them: comment, rate, then a count followed by the PostRouteQuestion records.
 */
package com.welrebex.android.api.models.route

import android.os.Parcel
import android.os.Parcelable

data class PostRouteFeedback(val comment: String?, val rate: Float, val questions: List<PostRouteQuestion>) :
    Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readFloat(),
        ArrayList<PostRouteQuestion>().apply {
            // The count says how many question records follow, and a zero or negative count leaves
            // the list empty.
            val size = parcel.readInt()
            for (i in 0 until size)
                add(PostRouteQuestion.CREATOR.createFromParcel(parcel))
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(comment)
        parcel.writeFloat(rate)
        // With two questions, this writes 2 and then four ints, because each question writes its
        // id and its answer.
        parcel.writeInt(questions.size)
        for (question in questions)
            question.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PostRouteFeedback> {
        override fun createFromParcel(parcel: Parcel): PostRouteFeedback =
            PostRouteFeedback(parcel)

        override fun newArray(size: Int): Array<PostRouteFeedback?> {
            return arrayOfNulls(size)
        }
    }
}
