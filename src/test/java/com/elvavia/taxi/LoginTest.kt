package com.elvavia.taxi

import com.elvavia.taxi.interactor.RegistrationEmptyInteractorImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun incompletePhoneIsRefusedBeforeItIsSent() {
        val calls = mutableListOf<String>()
        RegistrationEmptyInteractorImpl(object : RegistrationEmptyInteractorImpl.OnListener {
            override fun showDriverBlockedError() { calls += "blocked" }
            override fun onSendPhoneError(stringRes: Int) { calls += "error" }
            override fun responseOk() { calls += "sent" }
            override fun noValidatePhone() { calls += "invalid" }
        }).sendPhone("38050123")
        assertEquals(listOf("invalid"), calls)
    }
}
