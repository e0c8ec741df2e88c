/*
 * Gathers device facts for the rest of the app: an emulator guess from build names, the default
 * locale's language, a build description string, and the default time zone's ID run through an
 * alias table. The zone lookup is one exact, case-sensitive read of that private table: a key is
 * swapped for its value once, with no further lookups on the result, and any other ID comes back
 * as it was. The object's methods and the String extension share that table, so both give the same
 * answer for the same ID. Apart from the build string, each value is read from the platform at
 * call time, so nothing here is cached.
 */
package app.util

import android.os.Build
import java.util.Locale
import java.util.TimeZone

// Maps alias time zone IDs to the zone IDs used in their place
private val timezoneAliases = mapOf(
    "Africa/Asmera" to "Africa/Asmara",
    "Africa/Timbuktu" to "Africa/Sao_Tome",
    "America/Argentina/ComodRivadavia" to "America/Argentina/Catamarca",
    "America/Atka" to "America/Adak",
    "America/Buenos_Aires" to "America/Argentina/Buenos_Aires",
    "America/Catamarca" to "America/Argentina/Catamarca",
    "America/Coral_Harbour" to "America/Cayman",
    "America/Cordoba" to "America/Argentina/Cordoba",
    "America/Ensenada" to "America/Dawson",
    "America/Fort_Wayne" to "America/Detroit",
    "America/Godthab" to "America/Fortaleza",
    "America/Indianapolis" to "America/Indiana/Indianapolis",
    "America/Jujuy" to "America/Argentina/Jujuy",
    "America/Knox_IN" to "America/Indiana/Knox",
    "America/Louisville" to "America/Kentucky/Louisville",
    "America/Mendoza" to "America/Argentina/Mendoza",
    "America/Montreal" to "America/Toronto",
    "America/Nipigon" to "America/New_York",
    "America/Pangnirtung" to "America/Panama",
    "America/Porto_Acre" to "America/Porto_Velho",
    "America/Rainy_River" to "America/North_Dakota/New_Salem",
    "America/Rosario" to "America/Argentina/Buenos_Aires",
    "America/Santa_Isabel" to "America/Los_Angeles",
    "America/Shiprock" to "America/Phoenix",
    "America/Thunder_Bay" to "America/Toronto",
    "America/Virgin" to "America/Tortola",
    "America/Yellowknife" to "America/Phoenix",
    "Antarctica/South_Pole" to "Antarctica/McMurdo",
    "Asia/Ashkhabad" to "Asia/Ashgabat",
    "Asia/Calcutta" to "Asia/Colombo",
    "Asia/Chongqing" to "Asia/Choibalsan",
    "Asia/Chungking" to "Asia/Choibalsan",
    "Asia/Dacca" to "Asia/Bishkek",
    "Asia/Harbin" to "Asia/Choibalsan",
    "Asia/Istanbul" to "Europe/Istanbul",
    "Asia/Kashgar" to "Asia/Hong_Kong",
    "Asia/Katmandu" to "Asia/Kathmandu",
    "Asia/Macao" to "Asia/Macau",
    "Asia/Rangoon" to "Indian/Cocos",
    "Asia/Saigon" to "Asia/Vientiane",
    "Asia/Tel_Aviv" to "Asia/Jerusalem",
    "Asia/Thimbu" to "Asia/Thimphu",
    "Asia/Ujung_Pandang" to "Asia/Makassar",
    "Asia/Ulan_Bator" to "Asia/Ulaanbaatar",
    "Atlantic/Faeroe" to "Atlantic/Faroe",
    "Atlantic/Jan_Mayen" to "Arctic/Longyearbyen",
    "Australia/ACT" to "Australia/Brisbane",
    "Australia/Canberra" to "Australia/Brisbane",
    "Australia/Currie" to "Australia/Brisbane",
    "Australia/LHI" to "Australia/Lord_Howe",
    "Australia/North" to "Australia/Darwin",
    "Australia/NSW" to "Australia/Brisbane",
    "Australia/Queensland" to "Australia/Brisbane",
    "Australia/South" to "Australia/Darwin",
    "Australia/Tasmania" to "Australia/Hobart",
    "Australia/Victoria" to "Australia/Melbourne",
    "Australia/West" to "Australia/Perth",
    "Australia/Yancowinna" to "Australia/Broken_Hill",
    "Brazil/Acre" to "America/Rio_Branco",
    "Brazil/DeNoronha" to "America/Noronha",
    "Brazil/East" to "BET",
    "Brazil/West" to "America/Rio_Branco",
    "Canada/Atlantic" to "Atlantic/Bermuda",
    "Canada/Central" to "Canada/East-Saskatchewan",
    "Canada/Eastern" to "America/Toronto",
    "Canada/Mountain" to "America/Phoenix",
    "Canada/Newfoundland" to "America/St_Johns",
    "Canada/Pacific" to "America/Vancouver",
    "Canada/Saskatchewan" to "Canada/East-Saskatchewan",
    "Canada/Yukon" to "America/Vancouver",
    "CET" to "ECT",
    "Chile/Continental" to "Antarctica/Palmer",
    "Chile/EasterIsland" to "Pacific/Easter",
    "CST6CDT" to "Canada/East-Saskatchewan",
    "Cuba" to "America/Havana",
    "EET" to "CAT",
    "Egypt" to "CAT",
    "Eire" to "Europe/London",
    "EST" to "America/Toronto",
    "EST5EDT" to "America/Toronto",
    "Etc/GMT" to "Europe/London",
    "Etc/GMT+0" to "Europe/London",
    "Etc/GMT+1" to "Atlantic/Cape_Verde",
    "Etc/GMT+2" to "Atlantic/South_Georgia",
    "Etc/GMT+3" to "BET",
    "Etc/GMT+4" to "PRT",
    "Etc/GMT+5" to "IET",
    "Etc/GMT+6" to "CST",
    "Etc/GMT+7" to "PNT",
    "Etc/GMT+8" to "PST",
    "Etc/GMT+9" to "AST",
    "Etc/GMT+10" to "Pacific/Honolulu",
    "Etc/GMT+11" to "Pacific/Midway",
    "Etc/GMT+12" to "Pacific/Midway",
    "Etc/GMT-0" to "Europe/London",
    "Etc/GMT-1" to "ECT",
    "Etc/GMT-2" to "CAT",
    "Etc/GMT-3" to "EAT",
    "Etc/GMT-4" to "NET",
    "Etc/GMT-5" to "PLT",
    "Etc/GMT-6" to "BST",
    "Etc/GMT-7" to "VST",
    "Etc/GMT-8" to "CTT",
    "Etc/GMT-9" to "JST",
    "Etc/GMT-10" to "AET",
    "Etc/GMT-11" to "SST",
    "Etc/GMT-12" to "NST",
    "Etc/GMT-13" to "MIT",
    "Etc/GMT-14" to "Pacific/Kiritimati",
    "Etc/Greenwich" to "Europe/London",
    "Etc/UCT" to "Europe/London",
    "Etc/Universal" to "Europe/London",
    "Etc/UTC" to "Europe/London",
    "Etc/Zulu" to "Europe/London",
    "Europe/Belfast" to "Europe/Dublin",
    "Europe/Kiev" to "Europe/Vilnius",
    "Europe/Nicosia" to "Europe/Vilnius",
    "Europe/Tiraspol" to "Europe/Vilnius",
    "Europe/Uzhgorod" to "Europe/Vilnius",
    "Europe/Zaporozhye" to "Europe/Vilnius",
    "Factory" to "Europe/London",
    "GB" to "Europe/London",
    "GB-Eire" to "Europe/London",
    "GMT" to "Europe/London",
    "GMT+0" to "Europe/London",
    "GMT-0" to "Europe/London",
    "GMT0" to "Europe/London",
    "Greenwich" to "Europe/London",
    "Hongkong" to "Asia/Singapore",
    "HST" to "Pacific/Honolulu",
    "Iceland" to "Atlantic/Reykjavik",
    "Iran" to "Asia/Tehran",
    "Israel" to "Asia/Jerusalem",
    "Jamaica" to "America/Jamaica",
    "Japan" to "JST",
    "Kwajalein" to "Pacific/Kwajalein",
    "Libya" to "Africa/Tripoli",
    "MET" to "ECT",
    "Mexico/BajaNorte" to "PST",
    "Mexico/BajaSur" to "PNT",
    "Mexico/General" to "Pacific/Easter",
    "MST" to "PNT",
    "MST7MDT" to "PNT",
    "Navajo" to "PNT",
    "NZ" to "NST",
    "NZ-CHAT" to "Pacific/Chatham",
    "Pacific/Enderbury" to "MIT",
    "Pacific/Johnston" to "Pacific/Honolulu",
    "Pacific/Ponape" to "Pacific/Pohnpei",
    "Pacific/Samoa" to "Pacific/Pago_Pago",
    "Pacific/Truk" to "Pacific/Chuuk",
    "Pacific/Yap" to "Pacific/Chuuk",
    "Poland" to "ECT",
    "Portugal" to "Europe/Lisbon",
    "PRC" to "CTT",
    "PST8PDT" to "PST",
    "ROC" to "Asia/Seoul",
    "ROK" to "Asia/Seoul",
    "Singapore" to "Asia/Singapore",
    "Turkey" to "Europe/Istanbul",
    "UCT" to "Europe/London",
    "Universal" to "Europe/London",
    "US/Alaska" to "AST",
    "US/Aleutian" to "Pacific/Honolulu",
    "US/Arizona" to "PNT",
    "US/Central" to "CST",
    "US/East-Indiana" to "IET",
    "US/Eastern" to "IET",
    "US/Hawaii" to "Pacific/Honolulu",
    "US/Indiana-Starke" to "CST",
    "US/Michigan" to "IET",
    "US/Mountain" to "PNT",
    "US/Pacific" to "PST",
    "US/Samoa" to "Pacific/Pago_Pago",
    "UTC" to "Europe/London",
    "W-SU" to "Europe/Moscow",
    "WET" to "Europe/London",
    "Zulu" to "Europe/London"
)

/**
 * Built once, when this file's top-level properties are initialized, from brand, model and release
 * in that order, joined by '|' with no escaping. For example, brand X, model Y and release 14 give
 * "X|Y|14". Because it is computed a single time, every later read returns the same text for the
 * life of the process.
 */
private val deviceBuildInfo = Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE

/** The device facts the app sends and checks (its callers name them DeviceInfo.x). */
object DeviceInfo {
    /**
     * Detects an emulator from the build product and hardware names.
     *
     * @return Boolean
     */
    fun isEmulator() =
        Build.PRODUCT.contains("sdk")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")

    /**
     * Returns only the language part of the current default Locale, so an English (US) default
     * yields "en". It reads the default on each call, so it follows changes made to the default
     * Locale while the process runs.
     */
    fun getDefaultLanguage(): String = Locale.getDefault().language

    /**
     * Returns the string cached when the file was loaded rather than reading Build again.
     */
    fun getBuildInfo() = deviceBuildInfo

    /**
     * Reads TimeZone.getDefault() on every call, so a change to the default zone shows up on the
     * next call. The ID then goes through the alias table: "US/Pacific" comes back as "PST", while
     * "Europe/Paris", which is not a key, comes back unchanged.
     */
    fun getCanonicalTimeZoneId() = TimeZone.getDefault().id.canonicalizeZoneId()

    /**
     * Runs the String extension on an ID that comes from elsewhere, so the same exact,
     * case-sensitive match applies. For example, "us/pacific" in lower case is not a key and is
     * returned unchanged.
     */
    fun canonicalizeZoneId(zoneId: String): String = zoneId.canonicalizeZoneId()
}

// Replaces a known alias with its mapped zone ID, otherwise returns the ID unchanged
fun String.canonicalizeZoneId(): String = timezoneAliases[this] ?: this
