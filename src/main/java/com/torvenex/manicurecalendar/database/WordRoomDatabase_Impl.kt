package com.torvenex.manicurecalendar.database

import com.google.android.gms.internal.ads.gs0
import data.ClientDao
import data.SpentDao
import data.WordDao
import database.room.a0_2
import database.room.d
import database.room.m_2
import r2.c_2
import app.support.AppHelper
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap

/**
 * Generated-style Room database with three tables; the only DAO it caches is WordDao.
 */
class WordRoomDatabase_Impl : WordRoomDatabase() {
    @Volatile
    @JvmField
    var _wordDao: WordDao? = null

    override fun g(config: d): c_2 {
        val _openCallback = a0_2(config, AppHelper(14, this))
        val _helperConfiguration = gs0(
            config.a,
            config.b, _openCallback, false,
            false
        )
        return config.c.j(_helperConfiguration)
    }

    override fun e(): m_2 {
        val _shadowTablesMap: HashMap<String, String> = HashMap(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap(0)
        // Both maps are empty because no shadow tables or views are declared. The table names
        // listed are the ones invalidation tracks.
        return m_2(
            this,
            _shadowTablesMap,
            _viewTables,
            "word_table",
            "spent_table",
            "client_table"
        )
    }

    override fun n(): Set<Any> {
        return HashSet()
    }

    override fun i(
        autoMigrationSpecsMap: LinkedHashMap<Any, Any>
    ): List<Any> {
        return ArrayList()
    }

    /**
     * Each DAO class maps to an empty list, so none of them needs extra converter classes. Any new
     * DAO needs its own entry here.
     */
    override fun p(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
        _typeConvertersMap.put(WordDao::class.java, Collections.emptyList())
        _typeConvertersMap.put(SpentDao::class.java, Collections.emptyList())
        _typeConvertersMap.put(ClientDao::class.java, Collections.emptyList())
        return _typeConvertersMap
    }

    override fun getWordDao(): WordDao {
        return if (_wordDao != null) {
            _wordDao!!
        } else {
            // The second null check inside the lock keeps two racing threads from each building a
            // WordDao. The @Volatile field makes the result visible to the unlocked read.
            synchronized(this) {
                if (_wordDao == null) {
                    _wordDao = WordDao(this)
                }
                _wordDao
            } as WordDao
        }
    }
}
