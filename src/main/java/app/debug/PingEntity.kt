package app.debug

data class PingEntity(
    val address: String,
    var timestamp: Long = 999999L,
    val networkId: Long

) {

    fun setFlag(isValid: Boolean) {
    }

    fun isValid(): Boolean = timestamp != 999999L

    override fun toString(): String {
        return "address $address tms:$timestamp nid:$networkId"
    }

    interface PingEntityDao {

        fun findByNetworkId(networkId: Long): PingEntity

        fun saveAll(pings: List<PingEntity>)

        fun update(pingEntity: PingEntity)
    }

}
