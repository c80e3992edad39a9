package net.zalrenia.core.domain.model

/**
 * Notable city locality IDs used across the app.
 */
object NotableCityIds {

    /** Prague */
    const val PRAGUE: Long = 101748113

    /** Brno */
    const val BRNO: Long = 101748109

    /** Ostrava */
    const val OSTRAVA: Long = 101748125

    /** Plzeň */
    const val PILSEN: Long = 101748111

    /** České Budějovice */
    const val CESKE_BUDEJOVICE: Long = 101748103

    /** Karlovy Vary */
    const val KARLOVY_VARY: Long = 101840901

    /** Bratislava */
    const val BRATISLAVA: Long = 1108800123

    /** Warsaw */
    const val WARSAW: Long = 101752777

    /** Kraków */
    const val KRAKOW: Long = 101752117

    /** Wrocław */
    const val WROCLAW: Long = 101752181

    /** Gdańsk */
    const val GDANSK: Long = 101752271

    /** Poznań */
    const val POZNAN: Long = 101752223

    /** Lublin */
    const val LUBLIN: Long = 101752199

    /** Katowice */
    const val KATOWICE: Long = 101752127

    /** Gdynia */
    const val GDYNIA: Long = 101752275

    /** Szczecin */
    const val SZCZECIN: Long = 101752779

    /** Białystok */
    const val BIALYSTOK: Long = 101752255

    /** Berlin */
    const val BERLIN: Long = 101909779

    /** Hamburg */
    const val HAMBURG: Long = 101748841

    /** Munich */
    const val MUNICH: Long = 101748479

    /** Frankfurt */
    const val FRANKFURT: Long = 101913837

    /** Cologne */
    const val COLOGNE: Long = 101752771

    /** Stuttgart */
    const val STUTTGART: Long = 101905809

    /** Düsseldorf */
    const val DUSSELDORF: Long = 101748671

    /** Leipzig */
    const val LEIPZIG: Long = 101748685

    /** Dresden */
    const val DRESDEN: Long = 101752773

    /** Hanover */
    const val HANNOVER: Long = 101748819

    /** Nuremberg */
    const val NUREMBERG: Long = 101905935

    /** Bremen */
    const val BREMEN: Long = 101913887

    /** Torun */
    const val TORUN: Long = 101752241

    /** Bydgoszcz */
    const val BYDGOSZCZ: Long = 101752243

    /** Czestochowa */
    const val CZESTOCHOWA: Long = 101752171

    /** Sosnowiec */
    const val SOSNOWIEC: Long = 101752135

    /** Kielce */
    const val KIELCE: Long = 101752177

    /** Dortmund */
    const val DORTMUND: Long = 101748719

    /** Essen */
    const val ESSEN: Long = 101748709

    /** Radom */
    const val RADOM: Long = 101913693

    /** Łódź */
    const val LODZ: Long = 101913783

    /**
     * Resolve a notable city locality_id from a location string.
     * The location format is "COUNTRY_CITY" (e.g., "CZ_PRAGUE", "PL_WARSAW");
     * unknown locations fall back to Prague.
     */
    fun fromLocation(location: String): Long = when (location) {
        "CZ_PRAGUE" -> PRAGUE
        "CZ_BRNO" -> BRNO
        "CZ_OSTRAVA" -> OSTRAVA
        "CZ_PILSEN" -> PILSEN
        "CZ_CESKE_BUDEJOVICE" -> CESKE_BUDEJOVICE
        "CZ_KARLOVY_VARY" -> KARLOVY_VARY
        "SK_BRATISLAVA" -> BRATISLAVA
        "PL_WARSAW" -> WARSAW
        "PL_KRAKOW" -> KRAKOW
        "PL_WROCLAW" -> WROCLAW
        "PL_POZNAN" -> POZNAN
        "DE_BERLIN" -> BERLIN
        else -> PRAGUE
    }
}
