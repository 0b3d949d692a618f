/*
 * Connects the game engine's in-app purchase calls to the org.onepf.oms billing library, with all
 * state held in static fields. The engine first registers every product with setProd. It then
 * calls init, which builds the helper and runs tryInitIaps. When setup succeeds, the store is
 * recorded, the active product list is filtered and the inventory is queried on a background
 * thread. Prices are then reported to ELib. buy starts a purchase flow; its result and
 * auto-restored purchases both go through handlePurchase, which computes flags, parks the purchase
 * in a 20-slot table and lets ELib.check decide whether freePurchase drops or consumes it later.
 */
package com.gardato.modules;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardato.engine.EActivity;
import com.gardato.engine.ELib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.onepf.oms.SkuMappingException;
import org.onepf.oms.a_2;
import org.onepf.oms.appstore.googleUtils.b;
import org.onepf.oms.appstore.googleUtils.c;
import org.onepf.oms.appstore.googleUtils.d;
import org.onepf.oms.appstore.googleUtils.e;
import org.onepf.oms.appstore.googleUtils.g;
import org.onepf.oms.appstore.h;
import org.onepf.oms.d$16;
import org.onepf.oms.d$8;

public class EIAP {
  
  /**
   * Each row holds a store id in element 0 and store SKUs in elements 1 onward, where column k
   * pairs with product index k-1; init reads it once to fill the forward and reverse SKU maps.
   */
  private static final String[][] skuMappings = {
  };
  
  private static org.onepf.oms.d mHelper;
  
  /**
   * wasManual gates automatic init calls, and bIAvailable starts true, so isBillingAvailable
   * reports true until a setup attempt fails or onDestroy runs.
   */
  private static boolean inited = false, wasManual = false, mappingsAdded = false, bIAvailable = true, isSMSBilling = false, storeLoaded = false;
  
  private static String[] skus;
  
  /**
   * Parallel arrays indexed by product number n; setProd allocates them and tryInitIaps may later
   * clear entries of skuActive.
   */
  private static boolean[] skuRestorable, skuActive, skuSmsable;
  
  private static String currentStore;
  
  private static boolean setupRunning = false;
          
  /**
   * The arrays are sized from nprods on the first call only, so every later n must stay below that
   * first count; for example, after setProd(3, 0, ...) a call with n = 4 throws
   * ArrayIndexOutOfBoundsException whatever nprods it passes.
   */
  public static void setProd(int nprods, int n, String pid, boolean retained, boolean active, boolean smsable) {
    T.LD("IAP: JAVA setProd: " + nprods + " n:" + n + " pid:" + pid + " restorable:" + retained + " active:" + active + " smsable:" + smsable);
    if (skus == null) {
      skus = new String[nprods];
      skuRestorable = new boolean[nprods];
      skuActive = new boolean[nprods];
      skuSmsable = new boolean[nprods];
    }
    skus[n] = pid;
    skuRestorable[n] = retained;
    skuActive[n] = active;
    skuSmsable[n] = smsable;
  }
  
  public static void buy(int n) {
    // Without a finished setup, or for an inactive product, the engine is told through iapRespond
    // and no flow is started.
    if (mHelper == null || !inited) {
      ELib.iapRespond(6, n, 1); //error
      return;
    }
    if (!skuActive[n]) {
      ELib.iapRespond(6, n, 2); //error
      return;
    }
    // Remembered so that handlePurchase can attribute a store-1 purchase whose SKU matches no
    // active product, and creditAmount is cleared so a stale SMS credit is not carried into this
    // buy.
    pendingBuy = n;
    creditAmount = 0;
    // For example, if iapRespond returns 42, the payload becomes "AP42"; the restorable flag is
    // passed as 1 or 0.
    String devPayload = "AP" + ELib.iapRespond(7, n, skuRestorable[n] ? 1 : 0);
    T.LD("IAP: JAVA BUY " + n + " " + devPayload);
    mHelper.a("launchPurchaseFlow");
    // the store sku is looked up through the shared sku manager instance
    mHelper.e_3.a(EActivity.mainapp, ((org.onepf.oms.e.a) null).a.b(mHelper.d_3.a(), skus[n]), "inapp", purchaseListener, devPayload);
  }
  
  public static boolean isBillingAvailable() {
    return bIAvailable;
  }
  
  private static int storeIndex = -1;
  
  /**
   * Lazy, one-time read of the store index and store id saved by the setup listener. storeLoaded
   * is set before the try, so a failed read is not retried. The SMS flag is taken from preferences
   * only while no store has been resolved in this run.
   */
  private static void loadStoreInfo() {
    if (storeLoaded) return;
    storeLoaded = true;
    try {
      SharedPreferences prefs = EActivity.mainapp.getPreferences(EActivity.MODE_PRIVATE);
      if (storeIndex == -1) {
        storeIndex = prefs.getInt("storeN", -1);
      }
      
      if (currentStore == null) {
        String stn = prefs.getString("storeL", null);
        if (stn != null) {
          isSMSBilling = stn.equals("com.fortumo.billing");
        }
      }
      
    } catch (Exception ex) {
      T.LD("IAP: JAVA storeN exc! " + ex);
    }
    T.LD("IAP: JAVA storeN got " + storeIndex + " " + isSMSBilling);
  }

  /**
   * Triggers the lazy preference load, so it returns -1 until a store has been resolved or saved.
   */
  public static int getStore() {
    loadStoreInfo();
    return storeIndex;
  }

  public static boolean isSMSBilling() {
    loadStoreInfo();
    return isSMSBilling;
  }
  
  /**
   * Shuts down the helper's executor and clears its references before dropping it. Because mHelper
   * becomes null, a later init can build a new helper. mappingsAdded stays true, so the SKU maps
   * are not rebuilt, and buy reports an error until setup succeeds again.
   */
  public static void onDestroy() {
    if (mHelper != null) {
      org.onepf.oms.a.b.c();
      if (mHelper.e_3 != null) mHelper.e_3.a();
      if (mHelper.h != null) mHelper.h.shutdown();
      mHelper.d_3 = null;
      mHelper.e_3 = null;
      mHelper.c_3 = null;
      mHelper.a_3 = 2;
    }
    mHelper = null; 
    bIAvailable = false;
    inited = false;
  }
  
  private static int creditAmount = 0;
  
  /**
   * Routes the result by request code and helper state, then reads the SMS credit when the result
   * was handled.
   */
  public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (mHelper == null) return;
    // Pass on the activity result to the helper for handling
      org.onepf.oms.a.b.c("handleActivityResult() requestCode: ", requestCode, " resultCode: ", resultCode, " data: ", data);
      boolean handled = false;
      // A request code equal to the one in the helper options goes to b_3; otherwise, while a_3 is
      // not 0, the result is only logged, and once a_3 is 0 it goes to e_3.
      if (requestCode == mHelper.f.j && mHelper.b_3 != null) {
          handled = mHelper.b_3.b().a(requestCode, resultCode, data);
      } else if (mHelper.a_3 != 0) {
          org.onepf.oms.a.b.a("handleActivityResult() setup is not done. requestCode: ", requestCode,
                  " resultCode: ", resultCode, " data: ", data);
      } else {
          handled = mHelper.e_3.a(requestCode, resultCode, data);
      }
    if (handled) {
      // Reset on every handled result, so only a credit read here is passed on by the next consume
      // callback.
      creditAmount = 0;    
      if (isSMSBilling && data != null) {
        try {
          T.LD("IAP: JAVA handleActivityResult data:" + data + " " + data.getExtras());
          String vals = data.getStringExtra("com.fortumo.android.result.CREDIT_AMOUNT");
          // For example, an extra of "5" sets creditAmount to 5; a non-numeric string throws
          // NumberFormatException, which the catch turns back into 0.
          if (vals != null) creditAmount = Integer.parseInt(vals);
          T.LD("IAP: JAVA creditAmount " + creditAmount);
        } catch (Exception ex) {
          creditAmount = 0;
        }
      }
    }
  }
  
  /**
   * A manual call sets wasManual, while non-manual calls do nothing until a manual call has
   * happened. It also returns early while a helper exists, so it builds at most one helper between
   * onDestroy calls. setProd must already have been called for every product, because the mapping
   * loop and setup read the product arrays.
   */
  public static void init(boolean manual) {
    T.LD("IAP: JAVA init manual:" + manual + " wasManual:" + wasManual + " inited:" + inited + " mHelper:" + mHelper);
    if (manual) {
      wasManual = true;
    } else if (!wasManual) {
      return;
    }
    if (mHelper != null) return;
    inited = false;
    if (!mappingsAdded) {
      mappingsAdded = true;
      // shared sku manager instance
      org.onepf.oms.e skuManager = ((org.onepf.oms.e.a) null).a;
      for (int j = 0; j < skuMappings.length; j++) {
        for (int k = 1; k < skuMappings[j].length; k++) {
          // Inactive products get no store mapping.
          if (!skuActive[k-1]) continue;
          try {
            String gameSku = skus[k-1], storeId = skuMappings[j][0], storeSku = skuMappings[j][k];
            // Each entry that fails a check throws, is logged by the catch below and skipped, and
            // the loop then continues with the remaining entries.
            if (TextUtils.isEmpty(gameSku)) {
              throw SkuMappingException.newInstance(1);
            }
            org.onepf.oms.e.a(storeId, storeSku);
            Map<String, String> map = skuManager.a.get(storeId);
            if (map == null) {
              map = new HashMap<String, String>();
              skuManager.a.put(storeId, map);
            } else if (map.containsKey(gameSku))
              throw new SkuMappingException("Already specified SKU. sku: " + gameSku + " -> storeSku: " + map.get(gameSku));
            Map<String, String> map1 = skuManager.b_3.get(storeId);
            if (map1 == null) {
              map1 = new HashMap<String, String>();
              skuManager.b_3.put(storeId, map1);
            } else if (map1.get(storeSku) != null)
              throw new SkuMappingException("Ambiguous SKU mapping. You try to map sku: " + gameSku + " -> storeSku: " + storeSku + ", that is already mapped to sku: " + map1.get(storeSku));
            map.put(gameSku, storeSku);
            map1.put(storeSku, gameSku);
          } catch (Exception exc) {
            T.LD("IAP: JAVA " + " exc!!! " + skus[k-1] + " / " + exc);
          }
        }
      }
    }
    
    // The builder is given a single store id in two of its sets; the options object then receives
    // those sets and the map wrapped as unmodifiable views.
    org.onepf.oms.d.c.a onepfstores = new org.onepf.oms.d.c.a();
    onepfstores.c.addAll(Arrays.asList(new String[] {"com.google.play"}));
    onepfstores.h = 2;
    onepfstores.a.addAll(Arrays.asList(new String[] {"com.google.play"}));
    onepfstores.g = 1;
    
    org.onepf.oms.d.c options = new org.onepf.oms.d.c(Collections.unmodifiableSet(onepfstores.b), Collections.unmodifiableSet(onepfstores.c), Collections.unmodifiableMap(onepfstores.d), onepfstores.e, onepfstores.g, Collections.unmodifiableSet(onepfstores.a), onepfstores.f, onepfstores.h);

    mHelper = new org.onepf.oms.d(EActivity.mainapp, options);
      
    if (ELib.iapRespond(5, 0, 0) != 0) {
      org.onepf.oms.a.b.a();
      h.a_3 = true;
    }
    tryInitIaps();
  }
  
  public static void tryInitIaps() {
    // setupRunning blocks a second concurrent setup; it is cleared at the end of the setup
    // listener or in the catch below.
    if (inited || setupRunning) return;
    setupRunning = true;
    try {
      final b.d setupFinishListener = new b.d() {
        @Override
        public void a(c result) {
          try {
            // A result code of 3 marks billing unavailable; every other failure is handled by the
            // else branch, which clears the flag too.
            bIAvailable = (result.a != 3);
            if (bIAvailable && result.a()) {
              T.LD("IAP: JAVA success " + result);
              inited = true;
              currentStore = mHelper.d_3 == null ? null : mHelper.d_3.a();
              boolean storeFound = false;
              if (currentStore != null) {
                // Set here so that a later getStore or isSMSBilling call does not overwrite the
                // live store with saved preferences.
                storeLoaded = true;
                isSMSBilling = currentStore.equals("com.fortumo.billing");
                ELib.iapRespond(9, isSMSBilling() ? 0 : 1, 0); //sms
                // storeIndex is the store's position in storePackages; with its single entry, that
                // store gives 0 and any other store gives -1.
                for (int j=0; j<storePackages.length; j++)
                  if (currentStore.equals(storePackages[j])) { 
                    storeIndex = j; 
                    storeFound = true;
                    try {
                      T.LD("IAP: JAVA storeN set " + storeIndex + " " + currentStore);
                      SharedPreferences prefs = EActivity.mainapp.getPreferences(EActivity.MODE_PRIVATE);
                      // iapRespond(10) fires only when no store id has been saved before, that is,
                      // on the first setup on this install that reaches this point.
                      if (prefs.getString("storeL", null) == null) ELib.iapRespond(10, 0, 0);
                      SharedPreferences.Editor ed = prefs.edit();
                      ed.putInt("storeN", storeIndex);
                      ed.putString("storeL", currentStore);
                      ed.commit();
                    } catch (Exception ex) {
                      T.LD("IAP: JAVA storeN exc! " + ex);
                    }
                    break; 
                  } 
              }
              if (!storeFound) storeIndex = -1;
              T.LD("IAP: JAVA currentStore:" + currentStore + " storeN:" + storeIndex + " isSMSBilling:" + isSMSBilling);

              List<String> skuList = new ArrayList<String>();
              for (int i=0; i<skus.length; i++) {
                // Under SMS billing, products that are not smsable are deactivated for the rest of
                // the session, which also hides them from buy, findSkuIndex and autoRestore.
                if (isSMSBilling && !skuSmsable[i]) skuActive[i] = false;
                if (skuActive[i]) skuList.add(skus[i]);
              }
              T.LD("IAP: JAVA listSKU " + skuList);
              // query the inventory of the active skus in the background
              mHelper.a("queryInventory");
              if (inventoryListener == null) {
                throw new IllegalArgumentException("Inventory listener must be not null");
              }
              // The query runs on its own thread, so inventoryListener is called off the setup
              // callback.
              new Thread(new d$8(mHelper, skuList, inventoryListener)).start();
            } else {
              T.LD("IAP: JAVA failed " + result);
              bIAvailable = false;
              inited = false;
            }
          } catch (Exception e) {
            T.LD("onIabSetupFinished: " + e);
            bIAvailable = false;
            inited = false;
          }
          setupRunning = false;
        }
      };

      if (mHelper.f != null) {
        org.onepf.oms.a.b.a("startSetup() options = ", mHelper.f);
      }
      // Setup may start only from state -1 or 1; any other state throws, and the catch marks
      // billing unavailable.
      if (mHelper.a_3 != -1 && mHelper.a_3 != 1) {
        throw new IllegalStateException("Couldn't be set up. Current state: " + org.onepf.oms.d.a(mHelper.a_3));
      }
      mHelper.a_3 = 3;
      mHelper.h = Executors.newSingleThreadExecutor();
      mHelper.g.clear();
      mHelper.g.addAll(mHelper.f.a);
      // stores that still have to be discovered
      List<String> storesToDiscover = new ArrayList<String>(mHelper.f.b);
      for (a_2 appstore : mHelper.g) {
        storesToDiscover.remove(appstore.a());
      }
      List<a_2> createdStores = new ArrayList<a_2>();
      for (String storeName : mHelper.f.b) {
        if (mHelper.i.containsKey(storeName)) {
          a_2 appstore = mHelper.i.get(storeName).a();
          createdStores.add(appstore);
          mHelper.g.add(appstore);
          storesToDiscover.remove(storeName);
        }
      }
      if (!storesToDiscover.isEmpty()) {
        mHelper.a(new d$16(mHelper, storesToDiscover, createdStores, setupFinishListener));
        return;
      }
      mHelper.a(setupFinishListener);
    } catch (Exception e) {
      T.LD("tryInitIaps: " + e);
      bIAvailable = false;
      inited = false;
      setupRunning = false;
    }
  }

  /**
   * Assigned even when the query fails; autoRestore does nothing while it is null.
   */
  private static d inventory = null;
  private static final String[] storePackages = { "com.google.play" };
    
  // Receives the inventory queried after setup
  private static b.e inventoryListener = new b.e() {
    @Override
    public void a(c result, d inv) {
      inventory = inv;
      T.LD("IAP: JAVA Query inventory finished " + inv);
      if (result.b()) {
        T.LD("IAP: JAVA Failed to query inventory: " + result);
        return;
      }
      // Each active product gets setPrice: false when the inventory has no entry or no price
      // string, and otherwise true with the price string.
      for (int i=0; i<skus.length; i++) if (skuActive[i]) {
        T.LD("IAP: JAVA Checking: " + skus[i]);

        g skuInfo = inv.a.get(skus[i]);
        T.LD("IAP: JAVA info " + skuInfo);

        String price = skuInfo == null ? null : skuInfo.d;
        if (price == null) {
          ELib.setPrice(false, i, null, 0, null);
        } else {
          int pmicros = 0; String cur = null;
          try {
            // If skuInfo.g is not valid JSON, pmicros stays 0 and cur stays null, but the price
            // string is still reported; optInt also gives 0 when the key is absent.
            JSONObject jo = new JSONObject(skuInfo.g);
            pmicros = jo.optInt("price_amount_micros");
            cur = jo.optString("price_currency_code");
          } catch (Exception ex) {}
          ELib.setPrice(true, i, price, pmicros, cur);
        }
      }
      ELib.iapRespond(11, 0, 0); //inv found
    }
  };
  
  
  // purchases kept until they are consumed or freed
  private static e[] purchases = new e[20];
  /**
   * Parallel to purchases; it records whether a slot came from a restore, which lets freePurchase
   * pick the matching consume listener.
   */
  private static boolean[] consumeRestoreFlags = new boolean[20];
  
  
  // Callback for when a purchase is finished
  private static b.c purchaseListener = new b.c() {
    @Override
    public void a(c result, e purchase) {
      handlePurchase(purchase, result, false);
    }
  };
  
  // Called when consumption is complete
  private static b.a consumeListener = new b.a() {
    // Flag 0x4 is added when the product is unknown or inactive, or when result.b() is true; the
    // SMS credit read in onActivityResult is forwarded and then cleared.
    @Override
    public void a(e purchase, c result) {
      T.LD("IAP: JAVA Consumption finished. Purchase: " + purchase.i + " Sign: " + purchase.j);
      int flags = 0;
      int n = findSkuIndex(purchase);
      if (n == -1 || !skuActive[n] || (result != null && result.b())) flags |= 4;
      String data = purchase.b, signature = purchase.j;
      String gKey = resolvePurchaseSku(purchase, getStore(), flags);
      ELib.consume(n, flags, creditAmount, data, signature, gKey);
      creditAmount = 0;
    }
  };  
  
  // Called when consumption of a restored purchase is complete
  private static b.a consumeRestoreListener = new b.a() {
    // Identical to consumeListener, except that the flags start with 0x10, the same bit
    // handlePurchase sets for restored purchases.
    @Override
    public void a(e purchase, c result) {
      T.LD("IAP: JAVA Consumption finished. Purchase: " + purchase.i + " Sign: " + purchase.j);
      int flags = 0x10;
      int n = findSkuIndex(purchase);
      if (n == -1 || !skuActive[n] || (result != null && result.b())) flags |= 4;
      String data = purchase.b, signature = purchase.j;
      String gKey = resolvePurchaseSku(purchase, getStore(), flags);
      ELib.consume(n, flags, creditAmount, data, signature, gKey);
      creditAmount = 0;
    }
  };  
  
  private static int pendingBuy = -1;

  /**
   * Each active product that has an entry in the inventory's b map, and for which iapRespond(8, i,
   * 0) returns 0, is handled as a restore. The profile.restore event is sent once if at least one
   * of them is restorable.
   */
  public static void autoRestore() {
    if (inventory == null) {
      return;
    }
    boolean restored = false;
    for (int i=0; i<skus.length; i++) if (skuActive[i]) {
      e purchase = inventory.b.get(skus[i]);
      if (purchase != null && ELib.iapRespond(8, i, 0) == 0) {
        T.LD("IAP: JAVA auto restore " + i + " (" + skus[i] + ")");
        handlePurchase(purchase, null, true);
        if (skuRestorable[i]) restored = true;
      }
    }
    
    if (restored) MSWRVE.event("profile.restore");
  }

  /**
   * direct 0 only empties the slot, 1 consumes with the listener chosen by the slot's restore
   * flag, and 2 consumes with no listener. A negative n, an empty slot or any other direct value
   * does nothing.
   */
  public static void freePurchase(int n, int direct) {
    if (direct == 0) {
      if (n >= 0) {
        purchases[n] = null;
      }
    } else if (direct == 1) {
      T.LD("IAP: JAVA consume" + n + " " + (n >= 0 ? purchases[n] : null));
      if (n >= 0) {
        if (purchases[n] != null) {
          mHelper.a(purchases[n], consumeRestoreFlags[n] ? consumeRestoreListener : consumeListener);
          purchases[n] = null;
        }
      }
    } else if (direct == 2) {
      T.LD("IAP: JAVA consume crack " + n + " " + (n >= 0 ? purchases[n] : null));
      if (n >= 0) {
        if (purchases[n] != null) {
          mHelper.a(purchases[n], null);
          purchases[n] = null;
        }
      }
    }
  }
  
  /**
   * Returns purchase.i when it is set. Otherwise, store 1 falls back to purchase.h, or to a fixed
   * literal when h is null and flag 0x20 is set. Store 4 falls back to the purchase's toString.
   * Any other store gets null.
   */
  private static String resolvePurchaseSku(e purchase, int store, int flags) {
    String sku = purchase.i;
    if (sku == null) {
      if ( 1 == store ) {
        if (purchase.h == null) {
          if ((flags & 0x20) > 0) sku = "amazonOwned";
        } else {
          sku = purchase.h;
        }
      } else if (4 == store) {
        sku = purchase.toString();
      }
    }
    return sku;
  }
  
  /**
   * Builds a flag word for ELib.check. For example, a restore of an active, restorable product
   * with a null result, while the live store is not the one checked on the next lines, gives 0x10
   * | 0x2 | 0x8 = 0x1A.
   */
  private static void handlePurchase(e purchase, c result, boolean fromRestore) {
    T.LD("IAP: JAVA Purchased result:" + result + ", purchase:" + purchase);
    int store = getStore();
    int flags = fromRestore ? 0x10 : 0;
    flags |= (currentStore != null && currentStore.equals("com.amazon.apps")) ? 0 : 2;
    int n = findSkuIndex(purchase);
    // an unknown purchase on store 1 is taken as the pending buy
    if (store == 1 && n == -1 && !fromRestore) {
      n = pendingBuy;
      pendingBuy = -1;
    }
    if (n == -1) { flags |= 0x4; } else { 
      if (!skuActive[n]) flags |= 0x4;
      if (skuRestorable[n]) flags |= 0x8;
    }  
    if (result != null) {
      // Result codes -1005 and 1 set 0x1. On store 1, code 7 sets 0x20 only for restorable
      // products, and code 6 sets 0x1.
      if ((result.a == -1005) || (result.a == 1)) {
        flags |= 0x1;
      } else if (store == 1 && result.a == 7) {
        if ((flags & 0x8) > 0) {
          flags |= 0x20;
        }
      } else if (store == 1 && result.a == 6) {
        flags |= 0x1;
      }
      
      // When result.b() is true, 0x4 is added unless 0x20 was set above.
      if (result.b()) if ((flags & 0x20) == 0) { flags |= 0x4; }
    }
    String signature = null, data = null, orderId = null;
    String gKey = null;
    int saveP = -1;
    if (purchase != null) {
      // keep the purchase in the first free slot
      for (int i=0; i<purchases.length; i++) if (purchases[i] == null) {
        saveP = i; 
        purchases[saveP] = purchase;
        consumeRestoreFlags[saveP] = fromRestore;
        break;
      }
      signature = purchase.j;
      data = purchase.g;
      if (data == null) data = "";
      orderId = purchase.b;
      gKey = resolvePurchaseSku(purchase, store, flags);
    }
    // A return of -1 consumes the purchase at once. Any return other than 1 empties the slot
    // again, and freePurchase ignores a saveP of -1. A return of 1 keeps the slot until the engine
    // calls freePurchase.
    int refopts = ELib.check(store, n, flags, saveP, data, gKey, signature, orderId);
    if (refopts == -1) {
      mHelper.a(purchase, null); // clean so user can buy again
    }
    if (refopts != 1) {
      freePurchase(saveP, 0);
    }
  }

  /**
   * Matches purchase.d against active products only, and the first matching index wins; a null
   * purchase or SKU gives -1.
   */
  private static int findSkuIndex(e purchase) {
    if (purchase == null) return -1;
    String sku = purchase.d;
    if (sku == null) return -1;
    for (int i=0; i<skus.length; i++) {
      if (skuActive[i] && sku.equals(skus[i])) return i;
    }
    return -1;
  }
  
}
