/*
 * Converts coordinates into Address objects and short place names. getAddress first looks in a
 * BlobCache under a key computed from the coordinates and decodes a serialized locale and address.
 * On a miss it asks the platform Geocoder, only while a network is connected, and writes the
 * result back in the same field order. getLocationName geocodes the two end points of the wider
 * extent of a ReverseGeocoder$SetLatLong and the device's last known location. It then returns the
 * most specific name the ends share, falling back to admin area, nearby locality or countries.
 */
package com.telsarel.gallery3d.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.gallery3d.common.BlobCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReverseGeocoder {
    /**
     * Last address resolved for the device's own location; static, so every instance shares it,
     * and it is used when the current lookup returns null.
     */
    private static Address lastAddress;
    private BlobCache cache;
    private ConnectivityManager connectivityManager;
    private Context context;
    private Geocoder geocoder;

    public ReverseGeocoder(Context context) {
        this.context = context;
        this.geocoder = new Geocoder(this.context);
        // The cache can be null; getAddress tests it before both lookup and insert.
        this.cache = CacheManager.getCache(context, "rev_geocoding", 1000, 512000, 0);
        this.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
    }

    /**
     * Gives "locality, adminArea", or the locality alone when the admin area is empty; null when
     * the locality is missing or the text "null", and "" for a null address. Example: "Lyon" and
     * "Rhône" give "Lyon, Rhône".
     */
    private String formatLocality(Address address, boolean shorten) {
        if (address != null) {
            String locality = address.getLocality();
            if (locality == null || "null".equals(locality)) {
                return null;
            }
            String adminArea = address.getAdminArea();
            if (adminArea != null && adminArea.length() > 0) {
                locality = locality + ", " + adminArea;
            }
            return locality;
        }
        return "";
    }

    /**
     * Reverses writeNullableString: an empty string reads back as null, so a stored null and a
     * stored "" both come back as null.
     */
    public static final String readNullableString(DataInputStream dis) throws IOException {
        String str = dis.readUTF();
        if (str.length() == 0) {
            return null;
        }
        return str;
    }

    /**
     * Folds null and the literal text "null" into "", so the equals checks in getLocationName
     * never meet null.
     */
    private String nonNullString(String str) {
        if (str == null) {
            return "";
        }
        if (str.equals("null")) {
            return "";
        }
        return str;
    }

    /**
     * Returns str, with its own casing, only when both are non-null and equal ignoring case;
     * otherwise null. ("Paris", "PARIS") gives "Paris".
     */
    private String matchIgnoreCase(String str, String str2) {
        if (str == null || str2 == null || !str.equalsIgnoreCase(str2)) {
            return null;
        }
        return str;
    }

    /**
     * writeUTF rejects null, so null is written as an empty string.
     */
    public static final void writeNullableString(DataOutputStream dos, String string) throws IOException {
        if (string == null) {
            string = "";
        }
        dos.writeUTF(string);
    }

    /**
     * Only placeNameOnly true allows a cache read; false goes straight to the Geocoder but still
     * refreshes the cache entry. Returns null when offline without a cache hit, when the Geocoder
     * finds nothing, or on any exception.
     */
    public Address getAddress(double latitude, double longitude, boolean placeNameOnly) {
        Address address;
        Locale locale;
        // cache key derived from the coordinates
        long key = (long) (((latitude + 90.0d) * 2.0d * 90.0d + (180.0d + longitude)) * 6378137.0d);
        try {
            // The key above for latitude 0, longitude 0 is (90 * 2 * 90 + 180) * 6378137 =
            // 104473884060.
            byte[] data = (placeNameOnly && this.cache != null) ? this.cache.lookup(key) : null;
            NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
            // Cached layout, matching the writer below: language, country, variant, thoroughfare,
            // an int line count, that many address lines, then feature name, locality, admin area,
            // sub-admin area, country name, country code, postal code, phone and URL.
            if (data != null && data.length != 0) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                String language = readNullableString(dis);
                String country = readNullableString(dis);
                String variant = readNullableString(dis);
                if (language != null && country != null) {
                    if (variant == null) {
                        locale = new Locale(language, country);
                    } else {
                        locale = new Locale(language, country, variant);
                    }
                } else if (language != null) {
                    locale = new Locale(language);
                } else {
                    locale = null;
                }
                // An entry in a language other than the current default is bypassed by recursing
                // with placeNameOnly false, which skips the cache and overwrites the entry under
                // the same key.
                if (!locale.getLanguage().equals(Locale.getDefault().getLanguage())) {
                    dis.close();
                    return getAddress(latitude, longitude, false);
                }
                address = new Address(locale);
                int i = 0;
                address.setThoroughfare(readNullableString(dis));
                int maxAddressLineIndex = dis.readInt();
                while (i < maxAddressLineIndex) {
                    address.setAddressLine(i, readNullableString(dis));
                    i++;
                }
                address.setFeatureName(readNullableString(dis));
                address.setLocality(readNullableString(dis));
                address.setAdminArea(readNullableString(dis));
                address.setSubAdminArea(readNullableString(dis));
                address.setCountryName(readNullableString(dis));
                address.setCountryCode(readNullableString(dis));
                address.setPostalCode(readNullableString(dis));
                address.setPhone(readNullableString(dis));
                address.setUrl(readNullableString(dis));
                dis.close();
            } else if (networkInfo == null || !networkInfo.isConnected()) {
                address = null;
            } else {
                List<Address> addresses = this.geocoder.getFromLocation(latitude, longitude, 1);
                if (!addresses.isEmpty()) {
                    address = addresses.get(0);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    Locale locale2 = address.getLocale();
                    writeNullableString(dos, locale2.getLanguage());
                    writeNullableString(dos, locale2.getCountry());
                    writeNullableString(dos, locale2.getVariant());
                    writeNullableString(dos, address.getThoroughfare());
                    // getMaxAddressLineIndex is -1 for an address without lines, so the stored
                    // count is then 0.
                    int addressLines = address.getMaxAddressLineIndex() + 1;
                    dos.writeInt(addressLines);
                    for (int i2 = 0; i2 < addressLines; i2++) {
                        writeNullableString(dos, address.getAddressLine(i2));
                    }
                    writeNullableString(dos, address.getFeatureName());
                    writeNullableString(dos, address.getLocality());
                    writeNullableString(dos, address.getAdminArea());
                    writeNullableString(dos, address.getSubAdminArea());
                    writeNullableString(dos, address.getCountryName());
                    writeNullableString(dos, address.getCountryCode());
                    writeNullableString(dos, address.getPostalCode());
                    writeNullableString(dos, address.getPhone());
                    writeNullableString(dos, address.getUrl());
                    // Flushing first puts every buffered byte into baos before toByteArray.
                    dos.flush();
                    if (this.cache != null) {
                        this.cache.insert(key, baos.toByteArray());
                    }
                    dos.close();
                } else {
                    address = null;
                }
            }
        } catch (Exception ex) {
            // Cache, stream and Geocoder failures alike end as a null address.
            address = null;
        }
        return address;
    }

    /**
     * Returns null when neither end point resolves. Otherwise the name is chosen in this order: a
     * shared first address line or street when one end is in the device's locality, a shared
     * locality, localities within the device's admin area, a locality when the ends are close, a
     * shared admin area, a shared country code, or two country names.
     */
    public String getLocationName(ReverseGeocoder$SetLatLong setLatLong) {
        double lat1 = setLatLong.minLatLatitude;
        double lon1 = setLatLong.minLatLongitude;
        double lat2 = setLatLong.maxLatLatitude;
        double lon2 = setLatLong.maxLatLongitude;
        // use the pair of points along the wider extent
        if (Math.abs(setLatLong.maxLatLatitude - setLatLong.minLatLatitude) < Math.abs(setLatLong.maxLonLongitude - setLatLong.minLonLongitude)) {
            // Used when longitudes span more: latitudes 10 to 11 (span 1) against longitudes 20 to
            // 25 (span 5) pick the minimum- and maximum-longitude points.
            lat1 = setLatLong.minLonLatitude;
            lon1 = setLatLong.minLonLongitude;
            lat2 = setLatLong.maxLonLatitude;
            lon2 = setLatLong.maxLonLongitude;
        }
        Address address1 = getAddress(lat1, lon1, true);
        Address address2 = getAddress(lat2, lon2, true);
        // If one end fails to resolve, both ends use the other end's address.
        if (address1 == null) {
            address1 = address2;
        }
        if (address2 == null) {
            address2 = address1;
        }
        if (address1 == null || address2 == null) {
            return null;
        }
        String adminArea3 = "";
        String cc1 = null;
        String cc2 = null;
        // Defaults for the device's own place: country from the default locale, with an empty
        // admin area and locality.
        String cur_cc = Locale.getDefault().getCountry();
        LocationManager lm = (LocationManager) this.context.getSystemService("location");
        List<String> providers = lm.getAllProviders();
        Location lll = null;
        int i = 0;
        while (true) {
            if (i >= providers.size()) {
                break;
            }
            String provider = providers.get(i);
            if (provider != null) {
                lll = lm.getLastKnownLocation(provider);
            }
            if (lll != null) {
                break;
            }
            i++;
        }
        String cur_locname = "";
        if (lll != null) {
            // Resolved through the cache like the ends; on failure the earlier result in
            // lastAddress stands in, and on success it replaces lastAddress.
            Address aCurLoc = getAddress(lll.getLatitude(), lll.getLongitude(), true);
            if (aCurLoc == null) {
                aCurLoc = lastAddress;
            } else {
                lastAddress = aCurLoc;
            }
            if (aCurLoc != null && aCurLoc.getCountryCode() != null) {
                cur_locname = nonNullString(aCurLoc.getLocality());
                cur_cc = nonNullString(aCurLoc.getCountryCode());
                adminArea3 = nonNullString(aCurLoc.getAdminArea());
            }
        }
        String locname1 = nonNullString(address1.getLocality());
        String locname2 = nonNullString(address2.getLocality());
        String adminArea1 = nonNullString(address1.getAdminArea());
        String adminArea2 = nonNullString(address2.getAdminArea());
        String cc12 = nonNullString(address1.getCountryCode());
        String cc22 = nonNullString(address2.getCountryCode());
        // With no device locality, cur_locname is "" and an end without a locality also matches
        // here.
        if (cur_locname.equals(locname1) || cur_locname.equals(locname2)) {
            // one end lies in the current locality; describe the other end
            String sameLocname;
            if (cur_locname.equals(locname1)) {
                // The other end has no locality, so its admin area is used, with its country code
                // added when foreign, e.g. "Bavaria DE" while the device is in FR.
                if (locname2.length() == 0) {
                    if (!cur_cc.equals(cc22)) {
                        locname2 = adminArea2 + " " + cc22;
                    } else {
                        locname2 = adminArea2;
                    }
                }
                // After this shuffle, locname1 holds the other end's name, and both admin areas
                // and both country codes come from the end in the device's locality.
                adminArea2 = adminArea1;
                sameLocname = locname1;
                locname1 = locname2;
                cc22 = cc12;
            } else {
                // Mirror case: the second end is in the device's locality, and locname1 again
                // keeps the other end's name.
                if (locname1.length() == 0) {
                    if (!cur_cc.equals(cc12)) {
                        locname1 = adminArea1 + " " + cc12;
                    } else {
                        locname1 = adminArea1;
                    }
                }
                adminArea1 = adminArea2;
                sameLocname = locname2;
                cc12 = cc22;
            }
            // When both first address lines match, return that line, adding the other end's
            // locality when it differs from the device's.
            String addressName1 = matchIgnoreCase(address1.getAddressLine(0), address2.getAddressLine(0));
            if (addressName1 != null && !"null".equals(addressName1)) {
                if (!cur_locname.equals(locname1)) {
                    return addressName1 + " - " + locname1;
                }
                return addressName1;
            }
            String addressName2 = matchIgnoreCase(address1.getThoroughfare(), address2.getThoroughfare());
            if (addressName2 != null && !"null".equals(addressName2)) {
                return addressName2;
            }
            // Otherwise both names collapse to the shared locality, so the match below can return
            // it with its admin area.
            cc1 = cc22;
            cc2 = cc12;
            locname1 = sameLocname;
            locname2 = sameLocname;
        } else {
            cc1 = cc12;
            cc2 = cc22;
        }
        // Same locality at both ends: add the admin area and, only when the country differs from
        // the device's, the country code, e.g. "Munich, Bavaria DE".
        String name = matchIgnoreCase(locname1, locname2);
        if (name != null && !"".equals(name)) {
            if (adminArea1 != null && adminArea1.length() > 0) {
                if (cc1.equals(cur_cc)) {
                    name = name + ", " + adminArea1;
                } else {
                    name = name + ", " + adminArea1 + " " + cc1;
                }
            }
            return name;
        }
        // Both ends lie in the device's admin area: an empty locality takes the other's, giving
        // "A, admin area" or "A - B"; two empty localities fall through.
        if (adminArea3.equals(adminArea1) && adminArea3.equals(adminArea2)) {
            if ("".equals(locname1)) {
                locname1 = locname2;
            }
            if ("".equals(locname2)) {
                locname2 = locname1;
            }
            if (!"".equals(locname1)) {
                if (locname1.equals(locname2)) {
                    return locname1 + ", " + adminArea3;
                }
                return locname1 + " - " + locname2;
            }
        }
        // distanceBetween gives metres; only a converted distance under 20 tries a plain locality,
        // first end first.
        float[] result = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        int distance = (int) GalleryUtils.convertDistance(result[0]);
        if (distance < 20) {
            String name2 = formatLocality(address1, true);
            if (name2 != null) {
                return name2;
            }
            String name3 = formatLocality(address2, true);
            if (name3 != null) {
                return name3;
            }
        }
        // Shared admin area, followed by the first end's country code when it is not the device's
        // country.
        String name4 = matchIgnoreCase(adminArea1, adminArea2);
        if (name4 != null && !"".equals(name4)) {
            if (!cc1.equals(cur_cc) && cc1 != null && cc1.length() > 0) {
                return name4 + " " + cc1;
            }
            return name4;
        }
        // No shared code: join the country names, or the codes when either name exceeds 8
        // characters, e.g. "Germany" and "Switzerland" give "DE - CH".
        String cc = matchIgnoreCase(cc1, cc2);
        if (cc == null || "".equals(cc)) {
            String cc_lan1 = address1.getCountryName();
            String cc_lan2 = address2.getCountryName();
            if (cc_lan1 == null) {
                cc_lan1 = cc1;
            }
            if (cc_lan2 == null) {
                cc_lan2 = cc2;
            }
            if (cc_lan1 == null || cc_lan2 == null) {
                return null;
            }
            if (cc_lan1.length() > 8 || cc_lan2.length() > 8) {
                return cc1 + " - " + cc2;
            }
            return cc_lan1 + " - " + cc_lan2;
        }
        return cc;
    }
}
