/*
 * Keeps up to maxComments recent ride comments for each phone number, newest first, behind the
 * RecentComments interface. Default reads the current phone on every call, so changing users
 * switches lists.
 */
package com.elvavia.taxi.util

interface RecentComments {

    fun getAll(): List<String>

    fun addComment(comment: String)

    fun clear()

    class Default(
        private val maxComments: Int = 5
    ) : RecentComments {

        private var recentCommentsByPhones by StorageProperty<Map<String, List<String>>>(emptyMap())

        private val phone: String
            get() = UserSettingsPref.getPhone()

        override fun getAll(): List<String> = recentCommentsByPhones[phone] ?: emptyList()

        override fun addComment(comment: String) {
            val currentComment = comment.trim()
            val currentRecentComments = recentCommentsByPhones[phone]?.toMutableList() ?: mutableListOf()

            // существующий комментарий должен перемещаться на первую позицию
            currentRecentComments.remove(currentComment)
            // Trimming to maxComments - 1 leaves room for the insert: with 5 stored [a, b, c, d,
            // e], adding f gives [f, a, b, c, d], and re-adding c gives [c, a, b, d, e].
            while (currentRecentComments.size >= maxComments) {
                currentRecentComments.removeLast()
            }

            currentRecentComments.add(index = 0, element = currentComment)

            recentCommentsByPhones = recentCommentsByPhones.toMutableMap().also {
                it[phone] = currentRecentComments.toList()
            }
        }

        // Only the current phone's entry is removed.
        override fun clear() {
            recentCommentsByPhones = recentCommentsByPhones.toMutableMap().also {
                it.remove(phone)
            }
        }

    }

}
