package app.debug

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query

/**
 * A ping result (table `p_item`): the average round trip in ms of one network, or
 * [UNMEASURED] until a ping has measured it.
 */
@Entity(tableName = "p_item")
data class PingEntity(
    @ColumnInfo(name = "address")
    val address: String,
    @ColumnInfo(name = "tms")
    var ping: Long = UNMEASURED,
    @PrimaryKey
    @ColumnInfo(name = "n_id")
    val networkId: Long

) {

    fun setFlag(isValid: Boolean) {
    }

    /**
     * Reads the output of a started `ping` and takes the average from its summary line; a null
     * process (ping could not start) leaves the value unmeasured.
     */
    fun readResult(process: Process?) {
        process ?: return
        PingStreamReader(process.errorStream, "ERROR:$address", this).startReading()
        PingStreamReader(process.inputStream, "OUTPUT:$address", this).readStream()
    }

    fun isValid(): Boolean = ping != UNMEASURED

    override fun toString(): String {
        return "address $address tms:$ping nid:$networkId"
    }

    @Dao
    interface PingEntityDao {

        @Query("select * from p_item where n_id = :networkId")
        fun findByNetworkId(networkId: Long): PingEntity?

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun saveAll(pings: List<PingEntity>)

        /**
         * Stores the ping of one network, replacing any earlier one.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun update(pingEntity: PingEntity)
    }

    companion object {
        const val UNMEASURED = 999999L
    }

}
