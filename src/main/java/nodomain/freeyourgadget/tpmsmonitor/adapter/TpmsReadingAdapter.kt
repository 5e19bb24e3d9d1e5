/*
 * Feeds TpmsReading rows into a RecyclerView. Each row goes through a data-bound reading_item
 * layout that shows the sensor MAC, a formatted timestamp and a text line of scaled pressure and
 * temperature. The host hands over a whole new list through setReadings.
 */
package nodomain.freeyourgadget.tpmsmonitor.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat

import nodomain.freeyourgadget.tpmsmonitor.R
import nodomain.freeyourgadget.tpmsmonitor.databinding.ReadingItemBinding
import nodomain.freeyourgadget.tpmsmonitor.model.TpmsReading

class TpmsReadingAdapter: RecyclerView.Adapter<TpmsReadingAdapter.ViewHolder>() {

    class ViewHolder(private val parent: ViewGroup, private val binding: ReadingItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.reading_item, parent, false)) : RecyclerView.ViewHolder(binding.root) {
        /**
         * One formatter per holder, with milliseconds after a colon, e.g. 2020-01-02 03:04:05:678.
         */
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")

        fun bind(item: TpmsReading) {
            // If pressure and temperature are integer types, these divisions truncate: a raw
            // 250000 shows as 2 and 2599 as 25.
            val pressure = item.pressure/100000
            val temperature = item.temperature/100


            binding.sensorMac = item.macAddress
            binding.timestamp = sdf.format(item.timestamp)
            binding.reading = "Press: $pressure Temp: $temperature"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent)
    override fun getItemCount() = readings.size

    override fun onBindViewHolder(holder: TpmsReadingAdapter.ViewHolder, position: Int) {
        holder.bind(readings[position])
    }

    /**
     * Starts empty, so getItemCount is 0 until the first setReadings call.
     */
    private var readings: List<TpmsReading> = emptyList()

    internal fun setReadings(tpmsReadings: List<TpmsReading>) {
        this.readings = tpmsReadings
        // Redraws every row, since no diff against the old list is computed.
        notifyDataSetChanged()
    }
}
