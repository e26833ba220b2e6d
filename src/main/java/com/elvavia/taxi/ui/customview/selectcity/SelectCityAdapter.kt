package com.elvavia.taxi.ui.customview.selectcity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvavia.taxi.App
import com.elvavia.taxi.databinding.ItemSelectCityBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.util.UserSettingsPref
import java.text.Collator

/**
 * filteredCities always holds items of allCities, so a city stored in selectedCity compares equal
 * to its entry here.
 */
class SelectCityAdapter : RecyclerView.Adapter<SelectCityAdapter.ViewHolder>() {

    var selectedCity: TaxiService? = null
        private set
    private var onCityClickedListener: ((TaxiService) -> Unit)? = null

    private var isMyCityHidden = false
    private var searchRequest: String? = null
    private val allCities: MutableList<TaxiService> = mutableListOf()
    private val filteredCities: MutableList<TaxiService> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemSelectCityBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return filteredCities.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val city = filteredCities[position]
        // selectedCity is set before the listener runs, so the listener already sees the new
        // choice; the full rebind clears the old checkmark.
        holder.setCity(city, selectedCity == city) {
            selectedCity = city
            onCityClickedListener?.invoke(city)
            notifyDataSetChanged()
        }
    }

    /**
     * The current search and hidden-city setting are applied again to the new list.
     */
    fun setCities(cities: List<TaxiService>) {
        allCities.clear()
        allCities.addAll(cities)
        filterCities(searchRequest)
    }

    fun setMyCityHidden(isHidden: Boolean) {
        isMyCityHidden = isHidden
        filterCities(searchRequest)
    }

    /**
     * Sorts allCities on every call, then copies it whole or filtered. A null or blank request
     * matches every name through contains("").
     */
    fun filterCities(searchRequest: String?) {
        this.searchRequest = searchRequest
        sortCities()
        if ((!searchRequest.isNullOrBlank()) || isMyCityHidden) {
            val myCity =
                allCities.find { UserSettingsPref.currentAddress?.city == it.city.key }
            var hiddenCity: TaxiService? = null
            if (isMyCityHidden) {
                hiddenCity = myCity
            }
            val filtered = allCities.filter {
                // Case-insensitive substring match on trimmed names: "od" matches " Odesa ".
                it.localName.trim().lowercase().contains(searchRequest?.trim()?.lowercase() ?: "") &&
                        it != hiddenCity
            }
            filteredCities.clear()
            filteredCities.addAll(filtered)
        } else {
            filteredCities.clear()
            filteredCities.addAll(allCities)
        }
        notifyDataSetChanged()
    }

    // Sorts cities based on priority for selected city and alphabetical order otherwise.
    private fun sortCities() {
        // Gets a collator instance for locale-specific string comparison with tertiary strength.
        val collator = Collator.getInstance(App.supportedAppLocale.raw)
        // TERTIARY keeps case and accent differences in the comparison.
        collator.strength = Collator.TERTIARY

        // Matches the per-pair values below: 0 when the selected city is in the list, -1 otherwise.
        val selectedIndex = if (allCities.any { it.id == selectedCity?.id }) 0 else -1

        allCities.sortWith { city1, city2 ->
            // Evaluates to 0 when the compared city is the selected one, -1 otherwise.
            val city1Index = allCities.indexOfFirst { city1.id == selectedCity?.id }
            val city2Index = allCities.indexOfFirst { city2.id == selectedCity?.id }

            // Gets the local names of the two cities to compare them.
            val city1Name = city1.localName
            val city2Name = city2.localName

            // Takes the first character of the local names to compare initial letters.
            val firstChar1 = city1Name.firstOrNull() ?: ' '
            val firstChar2 = city2Name.firstOrNull() ?: ' '

            // When the selected city is in the list, selectedIndex is 0 and only that city
            // evaluates to 0, wherever it stands. With no selection both values are -1
            // for every pair, so neither priority branch applies.
            when {
                // If only city1 matches the selected city, place it first.
                city1Index == selectedIndex && city2Index != selectedIndex -> -1
                // If only city2 matches the selected city, place it first.
                city1Index != selectedIndex && city2Index == selectedIndex -> 1
                // A name starting with a lowercase letter goes before one starting with an uppercase letter.
                firstChar1.isLowerCase() && firstChar2.isUpperCase() -> -1
                // A name starting with an uppercase letter goes after one starting with a lowercase letter.
                firstChar1.isUpperCase() && firstChar2.isLowerCase() -> 1
                // Otherwise, compare the local names alphabetically using the collator.
                else -> collator.compare(city1Name, city2Name)
            }
        }
    }

    fun setOnCityClickedListener(listener: (city: TaxiService) -> Unit) {
        this.onCityClickedListener = listener
        notifyDataSetChanged()
    }

    /**
     * Ids not in allCities are ignored. The list's own instance is stored and moved to the front,
     * which is what gives it priority when sorting.
     */
    fun selectCity(city: TaxiService) {
        val index = allCities.indexOfFirst { it.id == city.id }
        if (index == -1) return
        selectedCity = allCities[index]
        allCities.removeAt(index)
        allCities.add(0, selectedCity!!)
        filterCities(searchRequest)
    }

    class ViewHolder(val binding: ItemSelectCityBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun setCity(city: TaxiService, isSelected: Boolean, listener: () -> Unit) {
            binding.tvCity.text = city.localName
            binding.ivCheck.showOrGone(isSelected)
            binding.llRootLayout.setOnClickListener {
                listener()
            }
        }
    }
}
