package mapmodel

data class Weather(val temperature: Int, val icon: String) {
    // Icon comes first in the text form and the hash, although the constructor takes the temperature first.
    override fun toString(): String = "Weather(icon=$icon, temperature=$temperature)"

    /**
     * Equal instances still hash alike, since both fields feed the hash.
     */
    override fun hashCode(): Int = icon.hashCode() * 31 + temperature
}
