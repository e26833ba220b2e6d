package com.elvavia.taxi.util;

/**
 * Validate Data
 *
 * ----------------------------------------------------------------------------------------------------------
 *
 * Diese Klasse übernimmt die Datenprüfung
 *
 */

public class ValidateData {

    /**
     * Prüfung auf Telefonnummerkorrektheit
     *
     * @return true, if phone has 12 characters
     */
    public static boolean isPhoneValidate(String phone) {
        // Only the length is checked: null fails, and any 12 characters, digits or not, pass.
        return phone != null && phone.length() == 12;
    }


    /**
     * Prüfen ist der Code richtig
     *
     * @return true, if code has 4 characters
     */
    public static boolean isCodeValidate(String code) {
        // Null fails; any 4 characters pass, with no digit check.
        return code != null && code.length() == 4;
    }
}
