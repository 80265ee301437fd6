/*
 * Route-plan callback that stores whatever routes arrive on the controller. It then posts message
 * 2002 to the controller's handler only while routeProgress is showing and at least one route
 * exists. When there is no route it posts 2004 instead.
 */
package com.lorrazo.autotraffic.taxi;

import android.os.Message;

import com.lorrazo.maps.nmap.RoutePlan;

import java.util.List;

final class TaxiLoadCallback implements RoutePlan.RoutePlanCallback {
   final TaxiCallQuery controller;

   TaxiLoadCallback(TaxiCallQuery taxicallquery) {
      this.controller = taxicallquery;
   }

   @Override
   public final void onRoutes(List<RoutePlan> routes) {
      // Routes are stored even when no message follows, so they are kept after the progress dialog
      // has closed.
      this.controller.routes = routes;
      // A null or empty list sends nothing, and no 2004 is posted in that case either.
      if (this.controller.routeProgress.isShowing() && (this.controller.routes != null && this.controller.routes.size() > 0)) {
         this.controller.handler.sendMessage(Message.obtain(this.controller.handler, 2002));
      }

   }

   @Override
   public final void onNoRoute() {
      this.controller.handler.sendMessage(Message.obtain(this.controller.handler, 2004));
   }
}
