/*
 * Adapts a RecyclerView list for a picker that mixes caller-typed rows with GenericStateCard
 * entries, and is itself Parcelable so it can travel as a navigation argument. Each item is sorted
 * into one of two view types, then inflated either as a full-height state card or as a
 * SimpleListViewHolder built from the supplied inflater. Rows are bound through the shared base
 * bind followed by the caller's viewHolderBinder. Clicks return through relayClickListener, which
 * routes them by item kind to one of two listeners that the host assigns after construction.
 */
package com.syleno.enduser.ui.screens.pickers.simple_list

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.GenericStateCardBinding
import com.syleno.enduser.network.base.NetworkState
import com.syleno.enduser.network.base.Status
import com.syleno.enduser.ui.base.adapter.recycler_view.NavigationSafeDiffCallback
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCardErrorViews
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCardFullHeightViewHolder
import com.syleno.enduser.ui.base.adapter.recycler_view.state.StateRecyclerAdapter
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
class SimpleListPickerAdapter<Binding : ViewBinding, Type>(
    private val viewBindingInflator: (LayoutInflater, ViewGroup, Boolean) -> ViewBinding,
    private val diffCallback: NavigationSafeDiffCallback<Any>,
    private val genericStateCardStyling: GenericStateCardFullHeightViewHolder.GenericStateCardStyling? = null,
    /**
     * The view holder binder is the function the adapter will call to bind the data items to a ViewHolder
     * view. It is written to a parcel as a [java.io.Serializable].
     */
    private val viewHolderBinder: (Binding, Type) -> Unit = { _, _ -> }
) : StateRecyclerAdapter(), Parcelable {

  // Not written to the parcel; view type 0 marks GenericStateCard items and 1 marks every other
  // item, matching what itemViewType returns.
  @IgnoredOnParcel
  private var ITEM_VIEW_TYPE_GENERIC = 0
  @IgnoredOnParcel
  private val ITEM_VIEW_TYPE_ITEM = 1

  // Hands the constructor's diffCallback to StateRecyclerAdapter under the property name the base
  // class expects.
  @IgnoredOnParcel
  override val adapterDiff: NavigationSafeDiffCallback<Any> = diffCallback

  /**
   * Shows the error message of a failed network state, then hides the empty state view's first
   * view and shows its text.
   */
  fun genericErrorViews(
      genericEmptyStateView: GenericStateCardErrorViews,
      genericErrorStateView: GenericStateCardErrorViews,
      networkState: NetworkState?,
      smallLayout: Boolean
  ) {
    // The error message is only set for a FAILED state, and a null networkState skips it; the
    // empty-state text below is set in every case.
    if (networkState?.status == Status.FAILED) {
      H3.c(genericErrorStateView.iconView, null)
      genericErrorStateView.messageView.text =
          genericErrorStateView.messageView.context?.let { networkState.errorMessage().getString(it.resources) }
    }
    H3.c(genericEmptyStateView.iconView, null)
    genericEmptyStateView.messageView.text = genericEmptyStateView.messageView.context?.getString(R.string.empty_dealerships)
    H3.f(genericEmptyStateView.messageView, null)
  }

  // Any GenericStateCard gets type 0, and every other item, whatever its class, gets 1.
  override fun itemViewType(item: Any): Int {
    return if (item is GenericStateCard) ITEM_VIEW_TYPE_GENERIC else ITEM_VIEW_TYPE_ITEM
  }

  override fun layoutViewType(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // The item branch and the else branch both build a SimpleListViewHolder from
    // viewBindingInflator, so an unknown view type is laid out as an ordinary row.
    return when (viewType) {
      ITEM_VIEW_TYPE_GENERIC -> {
        val startingBinding = GenericStateCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The optional styling given at construction, possibly null, is passed on to the state
        // card holder.
        GenericStateCardFullHeightViewHolder(startingBinding.root, genericStateCardStyling)
      }
      ITEM_VIEW_TYPE_ITEM -> {
        val viewBinding = viewBindingInflator.invoke(LayoutInflater.from(parent.context), parent, false)
        return SimpleListViewHolder(this, viewBinding, this)
      }
      else -> {
        val viewBinding = viewBindingInflator.invoke(LayoutInflater.from(parent.context), parent, false)
        SimpleListViewHolder(this, viewBinding, this)
      }
    }
  }

  override fun getBindViewHolder(
      holder: RecyclerView.ViewHolder,
      position: Int,
      item: Any,
      clickListener: (position: Int, item: Any, type: Enum<*>) -> Unit,
      payloads: MutableList<Any>
  ) {
    // Holder types not matched here are left unbound.
    when (holder) {
      is SimpleListViewHolder -> {
        holder.run {
          bind(position, item, clickListener, payloads)
          // The base bind runs first, then the caller's binder fills the row; both casts are
          // unchecked, so the inflater and the item list must produce Binding and Type.
          @Suppress("UNCHECKED_CAST")
          viewHolderBinder(binding as Binding, item as Type)
        }
      }
      is GenericStateCardFullHeightViewHolder -> {
        // Passes genericErrorViews so the state card can fill its error and empty views with this
        // adapter's text.
        holder.bindGenericState(
            holder,
            item as GenericStateCard,
            clickListener,
            this::genericErrorViews)
      }
    }
  }

  // Default no-op listeners, not parcelled, so clicks that arrive before the host assigns its own
  // are dropped.
  @IgnoredOnParcel
  var simpleClickListener: (Int, Type, SimpleListClickAction) -> Unit = { _, _, _ -> }
  @IgnoredOnParcel
  var genericStateClickListener: (Int, GenericStateCard, GenericCardStateClickAction) -> Unit = { _, _, _ -> }

  // A tap on a GenericStateCard goes to genericStateClickListener with its action cast to
  // GenericCardStateClickAction; any other item goes to simpleClickListener with a
  // SimpleListClickAction, and a mismatched action enum throws ClassCastException.
  override fun relayClickListener(index: Int, item: Any, type: Enum<*>) {
    when (item) {
      is GenericStateCard -> genericStateClickListener(index, item, type as GenericCardStateClickAction)
      else -> simpleClickListener(index, item as Type, type as SimpleListClickAction)
    }
  }
}
