@file:JvmName("DialogUtils")

package util

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.inappupdate.MainWebController

/** A dialog with a title, a message and one button; closing it clears the controller's dialog state. */
@Composable
fun showDialog(controller: MainWebController, title: String, message: String, confirm: String) {
    AlertDialog(
        onDismissRequest = { controller.dialogState.value = null },
        confirmButton = { TextButton(onClick = { controller.dialogState.value = null }) { Text(confirm) } },
        title = { Text(title) },
        text = { Text(message) }
    )
}
