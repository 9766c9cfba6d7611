package app.chat.bridge

/**
 * A push body that the chat screen's variant hooks (ChatDiff.handleBody) are handed.
 */
interface Body
