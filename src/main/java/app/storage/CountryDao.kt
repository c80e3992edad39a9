package app.storage

import app.database.mapper.CountryMapper
import cc.p_2
import database.dao.EntityDao
import net.zalrenia.core.domain.model.Country
import z0.b_2

class CountryDao : EntityDao<Country>() {

    /**
     * Countries linked to one performer through performer_in_country. It is an inner join, so a
     * performer with no links yields an empty list.
     */
    fun getCountriesByPerformer(performerId: Long): p_2<List<Country>> {
        val builder = select("*")
                .from("country")
                .join("performer_in_country")
                .on("country_id = ${columnName("performer_in_country", "country")} AND ${columnName("performer_in_country", "performer")} = $performerId")

        return createQuery(builder).b().w0(CountryMapper.MAPPER)
    }

    override fun getTableName() = "country"
    override fun insertRaw(value: Country, mode: Int) = database.insert(getTableName(), mode, value.toContentValues())

    /**
     * Country rows are keyed by country_id, not id.
     */
    override fun updateRaw(value: Country, mode: Int) = database.update(getTableName(), mode, value.toUpdateValues(), "country_id = ${value.id}")

    override fun onCreate(db: b_2) {
        createTable(getTableName(),
                "country_id INTEGER PRIMARY KEY",
                "name TEXT",
                "enum TEXT"
        ).execute(db)
    }

    /**
     * No schema changes so far; the table stays as onCreate made it.
     */
    override fun onUpgrade(db: b_2, oldVersion: Int, newVersion: Int) {}

    companion object
}
