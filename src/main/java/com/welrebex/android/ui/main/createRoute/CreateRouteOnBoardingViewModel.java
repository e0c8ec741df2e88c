/*
 * Turns the user capabilities repository stream into LiveData for the onboarding screen. The
 * stream is built once in the constructor, and getCapabilities hands out the same LiveData to
 * every observer.
 */
package com.welrebex.android.ui.main.createRoute;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModel;

import com.welrebex.android.data.repository.UserCapabilitiesRepository;

public final class CreateRouteOnBoardingViewModel extends ViewModel {
   private final LiveData capabilityData;

   public CreateRouteOnBoardingViewModel(UserCapabilitiesRepository userCapabilityRepository) {
      super();
      Intrinsics.checkNotNullParameter(userCapabilityRepository, "userCapabilityRepository");
      // Only the latest capability is kept and errors end the stream quietly
      Flowable capabilityObservable = userCapabilityRepository.getDataObservable().toFlowable(BackpressureStrategy.LATEST).onErrorComplete();
      Intrinsics.checkNotNullExpressionValue(capabilityObservable, "userCapabilityRepository\u2026       .onErrorComplete()");
      // fromPublisher subscribes only while the LiveData has active observers; once an error has
      // completed the stream, no further values arrive.
      LiveData liveData = LiveDataReactiveStreams.fromPublisher(capabilityObservable);
      Intrinsics.checkNotNullExpressionValue(liveData, "fromPublisher(this)");
      this.capabilityData = liveData;
   }

   public final LiveData getCapabilities() {
      return this.capabilityData;
   }
}
