/*
 * Runs NotesEncryption setup at app start through androidx.startup and hands it the Application;
 * it declares no initializers that must run before it.
 */
package com.fenvaro.notes.encryption.startup

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import encryption.NotesEncryption

class NotesEncryptionInitializer: Initializer<Unit> {

    override fun create(context: Context) {
        initEncryption(context)
    }

    fun initEncryption(context: Context) {
        val application = context.applicationContext as Application
        NotesEncryption.instance.initialize(application)
    }

    override fun dependencies(): List<Class<out Initializer<*>?>?> {
        return emptyList()
    }
}
