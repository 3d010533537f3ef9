/*
 * Aggregates values into MetricEntry groups in a MetricsStore, with one group per metric name,
 * type flags, value bucket and dimension values. Each record call runs on the TaskExecutor, which
 * builds the group key, reuses or creates the entry, feeds it the value, then inserts or updates
 * it in the store.
 */
package app.metrics

import org.json.JSONObject

class MetricsRecorder(val metricsName: String, val types: Int, val dimensions: List<String>?
                      , val interval: List<Number>?, val cache: MetricsStore, val worker: TaskExecutor):
    MetricsSink
{
    override fun record(value: Any?, params: JSONObject?) {
        worker.execute {
            val metricsInterval = bucketLabel(value, interval)
            val dimensionValues = dimensions?.let { list ->
                list.map { params?.opt(it) }.joinToString("-")
            }
            // Example: name "load", types 0x10, bucket "(10,20)" and dimensions a,b with values 1
            // and absent give "load|16|(10,20)|1-null".
            val groupId = metricsName + "|$types|${metricsInterval}|$dimensionValues"
            val existing = cache[groupId]
            val entry = existing ?: MetricEntry(metricsName, groupId, types
                , System.currentTimeMillis(), params?.copy(), metricsInterval)

            entry.record(value)

            // a new entry is inserted, a known one updated
            if (existing == null) {
                cache.insert(groupId, entry)
            } else {
                cache.update(groupId, entry)
            }
        }
    }

    private fun bucketLabel(value: Any?, interval: List<Number>?): String? {
        // bit 0x10 of types turns on interval buckets
        return if (types and 0x10 > 0 && interval != null && interval.isNotEmpty() && value is Number) {
            val number = value.toDouble()
            var left = ""
            for (bound in interval) {
                val limit = bound.toDouble()
                if (number < limit) {
                    // Bounds are expected in ascending order. With [10, 20], value 15 gives
                    // "(10,20)", value 5 gives "(,10)" because left is still empty, and value 25
                    // gives "(20,+)".
                    return "($left,${String.format("%.0f", limit)})"
                } else {
                    left = String.format("%.0f", limit)
                }
            }
            "($left,+)"
        } else {
            null
        }
    }

    fun findOrCreateEntry(groupId: String, params: JSONObject?, metricsInterval: String?): MetricEntry {
        return cache[groupId] ?: MetricEntry(metricsName, groupId, types
            , System.currentTimeMillis(), params?.copy(), metricsInterval)
    }

}
