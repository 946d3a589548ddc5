/*
 * Shows the user's wishlist from a local store, with pull-to-refresh, an empty state, and open and
 * remove actions on each row. onAttach picks the store, and this must happen before onCreateView
 * binds the views and setupList loads the first entries. Between onStart and onStop the fragment
 * listens on the event bus and on two streams: scroll-to-top requests and the store's sync status.
 * A finished sync reloads the entries and ends the refresh spinner. The adapter, openProduct and
 * every reload callback all share the entries list, and each reload replaces its contents in
 * place.
 */
package com.tallatia.hbstore.pages;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.quarelix.android.common.events.ScrollToTopRequestEvent;
import com.quarelix.android.common.ui.fragments.BaseSupportFragment;
import com.quarelix.android.hbx.productList.ProductPagerFragment;
import com.quarelix.android.hbx.utils.GAHelper;
import com.quarelix.android.hbx.utils.GenericUserAction;
import com.quarelix.android.hbx.utils.UserConfigHelper;
import com.quarelix.android.hbx.wishlist.RoomApplication;
import com.quarelix.android.hbx.wishlist.WishlistLocalStore;
import com.quarelix.android.hbx.wishlist.models.WishlistEntry;
import com.tallatia.hbstore.adapters.bookmark.WishlistItemViewHolder;
import com.tallatia.hbstore.life.event.EBus;
import com.zensatix.store.R;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class WishlistFragment extends BaseSupportFragment {

	public static WishlistFragment newInstance() {
		return new WishlistFragment();
	}

	protected GenericUserAction userAction = GenericUserAction.getInstance();

	protected CompositeDisposable disposables = new CompositeDisposable();

	protected SwipeRefreshLayout swipeRefreshLayout;

	protected RecyclerView recyclerView;

	protected ProgressBar progressBar;

	protected Group emptyView;

	protected GAHelper gaHelper;

	protected UserConfigHelper userConfigHelper;

	protected LinearLayoutManager layoutManager;

	protected WishlistAdapter adapter;

	/**
	 * Filled in place and never reassigned, because the adapter reads this same list.
	 */
	protected ArrayList<WishlistEntry> entries = new ArrayList<>();

	protected WishlistLocalStore localStore;

	private void refreshWishlist() {
		localStore.refresh();
	}

	protected void showList() {
		emptyView.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
	}

	protected void setupList() {
		layoutManager = new LinearLayoutManager(getContext());
		adapter = new WishlistAdapter();

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		// A pull only asks the store to sync. The new rows appear when the sync status observer
		// set up in onStart sees a finished sync.
		swipeRefreshLayout.setOnRefreshListener(this::refreshWishlist);

		// The adapter is attached only inside this callback, once the entries are filled, and the
		// loaded count decides whether the list or the empty view is shown.
		localStore.loadEntries(wishlistEntries -> {
			entries.clear();
			entries.addAll(wishlistEntries);
			recyclerView.setAdapter(adapter);

			if (entries.size() > 0) {
				showList();
			} else {
				showEmptyView();
			}

			return null;
		});
	}

	protected void showEmptyView() {
		recyclerView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	@Nullable
	@Override
	public View onCreateView(
			LayoutInflater inflater, @Nullable
			ViewGroup container, @Nullable Bundle savedInstanceState
	) {
		View layout = inflater.inflate(R.layout.fragment_wishlist, container, false);

		// Fills the view fields through the generated binding. setupList below needs recyclerView
		// and swipeRefreshLayout to be set.
		ButterKnife.bind(this, layout);

		setupList();

		return layout;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		gaHelper = GAHelper.getInstance(context);
		userConfigHelper = UserConfigHelper.getInstance(context);

		// Uses the application's shared store when there is one, and otherwise creates a store of
		// its own for this context.
		Context app = context.getApplicationContext();

		if (app instanceof RoomApplication) {
			localStore = ((RoomApplication) app).getWishlistStore();
		} else {
			localStore = new WishlistLocalStore(context);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		EBus.getInstance().register(this);

		// The progress bar starts from the store's current sync state, before any status event
		// arrives.
		progressBar.setVisibility(localStore.isSyncing() ? View.VISIBLE : View.GONE);

		disposables.addAll(userAction
				.getScrollToTopRequests()
				.subscribeOn(Schedulers.c())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<ScrollToTopRequestEvent>() {
					@Override
					public void onNext(ScrollToTopRequestEvent scrollToTopRequestEvent) {
						recyclerView.h(0);
					}

					@Override
					public void onError(Throwable e) {
						Log.e("WishlistFrag", "failed to process scroll to top request", e);
					}

					@Override
					public void onComplete() {

					}
				}), localStore.observeSyncStatus().subscribeOn(Schedulers.c())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<Boolean>() {
					@Override
					public void onNext(Boolean done) {
						// true means the sync has finished: the bar and the refresh spinner are
						// hidden and the entries are reloaded. false shows the bar.
						progressBar.setVisibility(done ? View.GONE : View.VISIBLE);

						if (done) {
							swipeRefreshLayout.setRefreshing(false);

							localStore.loadEntries(wishlistEntries -> {
								entries.clear();
								entries.addAll(wishlistEntries);
								adapter.notifyDataSetChanged();

								if (entries.size() > 0) {
									showList();
								} else {
									showEmptyView();
								}

								return null;
							});
						}
					}

					@Override
					public void onError(Throwable e) {
						Log.e("WishlistFrag", "failed to process wishlist sync status observer", e);
					}

					@Override
					public void onComplete() {

					}
				}));
	}

	@Override
	public void onStop() {
		disposables.a();
		// Pairs with the register call in onStart, so wishlist events are handled only while the
		// fragment is started.
		EBus.getInstance().unregister(this);
		super.onStop();
	}

	/**
	 * Opens the pager over the whole list at the given position. The click is tracked only when
	 * that position lies inside the list.
	 */
	public void openProduct(int position) {
		showFragment(ProductPagerFragment.newInstance(entries, position));
		EBus.postMessage(" ");

		if (entries.size() > position) {
			WishlistEntry wishlistEntry = entries.get(position);
			gaHelper.trackWishlistItemClick(wishlistEntry);
		}
	}

	@Subscribe
	public void onEvent(EBus.NotifyWishList ev) {
		// Does nothing while no store has been set.
		if (localStore != null) {
			// Entries are replaced inside the asynchronous load callback, so the list keeps its
			// items until the new ones arrive.
			localStore.loadEntries(collectedItems -> {
				entries.clear();
				entries.addAll(collectedItems);
				adapter.notifyDataSetChanged();
				return null;
			});
		}
	}

	protected class WishlistAdapter extends RecyclerView.Adapter<WishlistItemViewHolder> {
		@Override
		public WishlistItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
			return new WishlistItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wishlist, parent, false));
		}

		@Override
		public void onBindViewHolder(final WishlistItemViewHolder holder, int position) {
			final WishlistEntry entry = entries.get(position);

			holder.bind(entry);
			// Reads the position at click time, like the remove handler, because removals shift it.
			holder.itemContainer.setOnClickListener(click -> {
				int clickPosition = holder.getAdapterPosition();
				if (clickPosition != RecyclerView.NO_POSITION) {
					WishlistFragment.this.openProduct(clickPosition);
				}
			});
			holder.removeButton.setOnClickListener(click -> {
				int currentPosition = holder.getAdapterPosition();
				if (currentPosition == RecyclerView.NO_POSITION) {
					return;
				}

				Log.d("WishlistFrag", String.format("remove wishlist at position: %d", currentPosition));
				// Removes the entry from the store and from the local list, tracks it, and then
				// notifies the removal so the row animates out. The empty view appears once the
				// last row is gone.
				localStore.removeEntry(entry);
				entries.remove(currentPosition);
				gaHelper.trackWishlistItemRemove(entry);

				notifyItemRemoved(currentPosition);

				if (entries.size() < 1) {
					showEmptyView();
				} else {
					showList();
				}
			});
		}

		@Override
		public int getItemCount() {
			return entries.size();
		}
	}
}
