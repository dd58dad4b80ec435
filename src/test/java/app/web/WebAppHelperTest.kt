/*
 * Checks helpers reached through WebAppHelper's companion and app.bottombar: binding Kotlin values
 * into SQLite statements, read-only sets, preconditions, async handlers, colour state lists, JSON
 * settings, input types, suppressed exceptions and tooltips. The binding tests use an in-memory
 * database with one eleven-column table. Each column is read back with quote() and typeof(), so
 * both the value and its storage class are checked.
 */
package app.web

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.os.Message
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.bottombar.addSuppressedTo
import app.bottombar.hasInputType
import app.model.ChipConfig
import app.web.WebAppHelper.Companion as H
import kotlinx.serialization.SerializationException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WebAppHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * name(null) gives a fresh in-memory database on each call.
     */
    private fun database(): SupportSQLiteDatabase = FrameworkSQLiteOpenHelperFactory().create(
        SupportSQLiteOpenHelper.Configuration.builder(context).name(null).callback(object : SupportSQLiteOpenHelper.Callback(1) {
            // The columns are untyped, so SQLite keeps whatever storage class each bound value
            // carries.
            override fun onCreate(db: SupportSQLiteDatabase) = db.execSQL("CREATE TABLE t(a, b, c, d, e, f, g, h, i, j, k)")
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }).build()
    ).writableDatabase

    @Test
    fun bindsEachSupportedTypeIntoSqlite() {
        val db = database()
        val insert = db.compileStatement("INSERT INTO t VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
        // One value per column, a to k. 1L shl 40 is 1099511627776, the booleans are stored as
        // integers 1 and 0, and the Float is stored as real.
        H.bindStatementArgs(insert, arrayOf(null, byteArrayOf(1, 0x2f), 1.5f, 2.25, 1L shl 40, 7, 8.toShort(), (-9).toByte(), "it's", true, false))
        insert.executeInsert()
        // A null array instead of values is accepted without throwing.
        H.bindStatementArgs(insert, null)
        // Builds quote(a) || ':' || typeof(a) and the same for each column up to k.
        db.query("SELECT " + ('a'..'k').joinToString { "quote($it) || ':' || typeof($it)" } + " FROM t").use { row ->
            assertTrue(row.moveToFirst())
            // The bytes 1 and 0x2f come back as X'012F', and the apostrophe is doubled in the
            // quoted text.
            assertEquals(listOf("NULL:null", "X'012F':blob", "1.5:real", "2.25:real", "1099511627776:integer", "7:integer", "8:integer",
                "-9:integer", "'it''s':text", "1:integer", "0:integer"), (0 until 11).map(row::getString))
        }
        // An empty set comes back as the shared emptySet instance, not as the argument.
        assertSame(emptySet<Int>(), H.ifHasRows(mutableSetOf<Int>()))
    }

    @Test
    fun ifHasRowsHandsBackTheSetReadOnly() {
        // A non-empty set comes back read-only: add throws and the contents are unchanged.
        val rows = H.ifHasRows(mutableSetOf(1)) as MutableSet<Int>
        assertThrows(UnsupportedOperationException::class.java) { rows.add(2) }
        assertEquals(setOf(1), rows)
    }

    @Test
    fun refusesAnUnsupportedType() {
        val select = database().compileStatement("SELECT ?, ?")
        // Char is not among the supported types, and the index in the message is 1-based, so the
        // second argument is index 2.
        val error = assertThrows(IllegalArgumentException::class.java) { H.bindStatementArgs(select, arrayOf(1, 'c')) }
        assertEquals("Cannot bind c at index 2 Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String", error.message)
    }

    @Test
    fun preconditionsHandlersColoursJsonInputAndTooltips() {
        H.checkArgument("unused", true)
        H.checkNonNegative(0)
        H.checkNotNull("unused", Any())
        // The handler uses the given looper, and messages sent through it are asynchronous.
        val handler = H.createHandlerAsync(Looper.getMainLooper())
        assertSame(Looper.getMainLooper(), handler.looper)
        assertTrue(Message.obtain(handler).also { handler.sendMessage(it) }.isAsynchronous)
        // A ColorDrawable gives its colour and a ColorStateListDrawable gives its own list; any
        // other drawable, and null, give null.
        assertEquals(Color.RED, H.colorStateListOf(ColorDrawable(Color.RED))!!.defaultColor)
        val states = ColorStateList.valueOf(Color.BLUE)
        assertSame(states, H.colorStateListOf(ColorStateListDrawable(states)))
        assertNull(H.colorStateListOf(GradientDrawable()))
        assertNull(H.colorStateListOf(null))
        // The configure block is applied, but lenient stays off, so unquoted keys throw.
        val json = H.asJsonFormat { ignoreUnknownKeys = true }
        assertEquals("Chip", json.decodeFromString<ChipConfig>("""{"label":"Chip","unknown":1}""").label)
        assertFalse(json.configuration.isLenient)
        assertThrows(SerializationException::class.java) { json.decodeFromString<ChipConfig>("""{label:Chip}""") }
        val field = EditText(context)
        // An EditText's default input type counts as having one; TYPE_NULL does not.
        assertTrue(hasInputType(field))
        field.inputType = InputType.TYPE_NULL
        assertFalse(hasInputType(field))
        val error = IllegalStateException()
        val cause = RuntimeException()
        addSuppressedTo(error, cause)
        // Adding the error to itself is skipped without throwing, so only the cause is recorded.
        addSuppressedTo(error, error)
        assertEquals(listOf(cause), error.suppressed.toList())
        val button = Button(context)
        H.setTooltipText(button, "Save")
        assertEquals("Save", button.tooltipText)
    }

    @Test
    fun failedPreconditionsThrow() {
        // Each failure message is the name that was passed in.
        assertEquals("flag", assertThrows(IllegalArgumentException::class.java) { H.checkArgument("flag", false) }.message)
        assertThrows(IllegalArgumentException::class.java) { H.checkNonNegative(-1) }
        assertEquals("value", assertThrows(NullPointerException::class.java) { H.checkNotNull("value", null) }.message)
    }
}
