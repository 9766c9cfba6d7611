/*
 * Converts LoginConfig to and from a flat JSON object with Gson streaming calls instead of
 * reflection. write emits all nine fields under fixed snake_case keys. read starts from the values
 * of a no-argument LoginConfig, overwrites each field whose key appears in any order, and then
 * builds a new LoginConfig from the locals by constructor position.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

/**
 * The key strings in this adapter, not any annotations on LoginConfig, decide the JSON names, so
 * write and read must keep using the same keys.
 */
class LoginConfigTypeAdapter(
  private val gson: Gson
) : TypeAdapter<LoginConfig>() {

  @Throws(IOException::class)
  override fun write(
    writer: JsonWriter,
    obj: LoginConfig?
  ) {
    // A null config is written as JSON null, not as an empty object; read turns that top-level
    // null back into null.
    if (obj == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("login_page_url_prefix")
    writer.value(obj.login_page_url_prefix)
    writer.name("help_url_credential_changed")
    writer.value(obj.help_url_credential_changed)
    writer.name("help_url_login_expire")
    writer.value(obj.help_url_login_expire)
    writer.name("help_url_multiple_login")
    writer.value(obj.help_url_multiple_login)
    writer.name("help_url_logged_in_account_banned")
    writer.value(obj.help_url_logged_in_account_banned)
    writer.name("help_url_account_banned")
    writer.value(obj.help_url_account_banned)
    writer.name("help_url_account_deleted")
    writer.value(obj.help_url_account_deleted)
    writer.name("enable_registration")
    writer.value(obj.enable_registration)
    writer.name("tob_token_expire_days")
    writer.value(obj.tob_token_expire_days)
    writer.endObject()
  }

  @Throws(IOException::class)
  override fun read(reader: JsonReader): LoginConfig? {
    // Only a top-level null yields null. A null value for a known key inside the object throws
    // further down instead.
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull()
      return null
    }
    // Every local starts from a default LoginConfig, so a key missing from the JSON keeps its
    // default value. For example, {"enable_registration":false} yields the default config with
    // only that flag changed.
    val defaultConfig = LoginConfig()
    var login_page_url_prefix = defaultConfig.login_page_url_prefix
    var help_url_credential_changed = defaultConfig.help_url_credential_changed
    var help_url_login_expire = defaultConfig.help_url_login_expire
    var help_url_multiple_login = defaultConfig.help_url_multiple_login
    var help_url_logged_in_account_banned = defaultConfig.help_url_logged_in_account_banned
    var help_url_account_banned = defaultConfig.help_url_account_banned
    var help_url_account_deleted = defaultConfig.help_url_account_deleted
    var enable_registration = defaultConfig.enable_registration
    var tob_token_expire_days = defaultConfig.tob_token_expire_days

    reader.beginObject()
    // If a key is repeated, it is read each time and the last value wins. Unknown keys are
    // consumed by skipValue, so extra fields do not break parsing.
    while (reader.hasNext()) {
      val key = reader.nextName()
      when (key) {
        "login_page_url_prefix" -> {
          // A STRING token is read directly, and an explicit null throws rather than keeping the
          // default. Any other token goes through Gson's STRING adapter, which turns a number such
          // as 5 into "5" and fails on an object or array.
          login_page_url_prefix = when (reader.peek()) {
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.STRING.read(reader) as String
          }
        }
        "help_url_credential_changed" -> {
          help_url_credential_changed = when (reader.peek()) {
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.STRING.read(reader) as String
          }
        }
        "help_url_login_expire" -> {
          help_url_login_expire = when (reader.peek()) {
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.STRING.read(reader) as String
          }
        }
        "help_url_multiple_login" -> {
          help_url_multiple_login = when (reader.peek()) {
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.STRING.read(reader) as String
          }
        }
        "help_url_logged_in_account_banned" -> {
          help_url_logged_in_account_banned = when (reader.peek()) {
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.STRING.read(reader) as String
          }
        }
        "help_url_account_banned" -> {
          help_url_account_banned = when (reader.peek()) {
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.STRING.read(reader) as String
          }
        }
        "help_url_account_deleted" -> {
          help_url_account_deleted = when (reader.peek()) {
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.STRING.read(reader) as String
          }
        }
        "enable_registration" -> {
          // Gson's BOOLEAN adapter parses a STRING token, so "true" gives true and any other text,
          // for example "yes", gives false.
          enable_registration = when (reader.peek()) {
            JsonToken.BOOLEAN -> reader.nextBoolean()
            JsonToken.NULL -> throw IllegalStateException("Expected a BOOLEAN but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.BOOLEAN.read(reader) as Boolean
          }
        }
        "tob_token_expire_days" -> {
          // nextLong throws on a fractional value such as 7.5. In the fallback branch, Gson's LONG
          // adapter accepts a quoted numeral, turning "30" into 30.
          tob_token_expire_days = when (reader.peek()) {
            JsonToken.NUMBER -> reader.nextLong()
            JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.LONG.read(reader) as Long
          }
        }
        else -> reader.skipValue()
      }
    }
    // Consumes the closing brace, which leaves the reader just after this object for any enclosing
    // parse.
    reader.endObject()
    // The arguments are positional, so swapping two String locals would still compile but would
    // put the URLs in the wrong fields.
    val config = LoginConfig(
      login_page_url_prefix,
      help_url_credential_changed,
      help_url_login_expire,
      help_url_multiple_login,
      help_url_logged_in_account_banned,
      help_url_account_banned,
      help_url_account_deleted,
      enable_registration,
      tob_token_expire_days
    )
    return config
  }

}
