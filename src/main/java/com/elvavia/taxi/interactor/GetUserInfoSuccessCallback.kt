/*
 * Stores the loaded user's id and phone in user settings and reads nothing else from the response.
 */
package com.elvavia.taxi.interactor

import com.elvavia.taxi.model.Response
import com.elvavia.taxi.model.User
import com.elvavia.taxi.util.UserSettingsPref

internal object GetUserInfoSuccessCallback: (Response<User>) -> Unit {
    override fun invoke(response: Response<User>) {
        UserSettingsPref.saveUserId(response.data.id)
        UserSettingsPref.savePhone(response.data.phone)
    }
}
