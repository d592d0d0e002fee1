/*
 * Lists camera numbers as one-line text rows built from the platform's simple list layout. Each
 * tap first passes that row's camera number to emitCameraNumber and then calls refreshCamera, so
 * whatever the refresh does can already see the new number. Assigning cameraList redraws every row
 * at once.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.live_stream.camera_list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syleno.fleet.R
import javax.inject.Inject

/** The vehicle's other cameras; a tap on one hands its number to [emitCameraNumber] and asks for [refreshCamera]. */
class CameraListAdapter @Inject constructor() : RecyclerView.Adapter<CameraListAdapter.ViewHolder>() {

    var emitCameraNumber: ((String?) -> Unit)? = null
    var refreshCamera: (() -> Unit)? = null

    /**
     * Every assignment rebinds all rows, even when the new list equals the old one, because
     * nothing compares items one by one.
     */
    var cameraList: List<String?> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
    )

    override fun getItemCount() = cameraList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry is passed on as is, both as the format argument of R.string.camera_number
        // and to emitCameraNumber on a tap.
        val camera = cameraList[position]
        holder.text.text = holder.text.context.getString(R.string.camera_number, camera)
        holder.text.setOnClickListener {
            emitCameraNumber?.invoke(camera)
            refreshCamera?.invoke()
        }
    }
}
