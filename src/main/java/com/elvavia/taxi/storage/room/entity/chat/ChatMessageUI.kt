/*
 * Marker interface with no members, implemented by ChatUpdateEntity and UnsentMessageEntity.
 */
package com.elvavia.taxi.storage.room.entity.chat

interface ChatMessageUI {

}
