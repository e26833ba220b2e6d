/*
 * Contract for turning a chat update JSON string into ChatUpdateEntity records.
 */
package com.elvavia.taxi.features.chat.parser

import com.elvavia.taxi.storage.room.entity.chat.ChatUpdateEntity

interface ChatUpdateParser {
    fun parse(json: String): List<ChatUpdateEntity>
}
