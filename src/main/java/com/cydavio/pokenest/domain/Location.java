/*
 * Describes a named place with a summary, an id and coordinates, assembled with a fluent builder,
 * and offers a case-insensitive sort of location lists by name. Equality and hashing use only name
 * and id, so two locations with the same pair but different coordinates are equal. Coordinates
 * stay at 0.0 unless a builder setter accepts them.
 */
package com.cydavio.pokenest.domain;

import com.google.android.gms.maps.model.LatLng;
import com.cydavio.pokenest.util.StringUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Location implements Serializable
{
	private String name;
	private String resume;
	public double longitude;
	public double latitude;
    private int id;

    public String getName() {
		return name;
	}

	public String getResume() {
		return resume;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

    /**
     * Each call creates a new LatLng, with latitude first.
     */
    public LatLng getLatLng() {
        return new LatLng(this.latitude, this.longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Location location = (Location) o;

        // Equality needs the same class, the same id and equal names. A null name makes equals and
        // hashCode throw NullPointerException.
        if (id != location.id) return false;
        return name.equals(location.name);
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal locations hash alike.
        int result = name.hashCode();
        result = 31 * result + id;
        return result;
    }

    public int getId() {
        return id;
    }

	public static LocationBuilder newBuilder() {
		return new LocationBuilder();
	}

    public static class LocationBuilder {
        public Location location = new Location();

        LocationBuilder() {
        }

        public LocationBuilder name(String name) {
            this.location.name = name;
            return this;
        }

        public LocationBuilder resume(String resume) {
            this.location.resume = resume;
            return this;
        }

        public LocationBuilder id(int id) {
            this.location.id = id;
            return this;
        }

        /**
         * Both coordinates are taken only when neither string is the literal text "null";
         * otherwise both keep their previous values, 0.0 for a new builder. Any other text that
         * cannot be parsed makes Double.valueOf throw NumberFormatException.
         */
        public LocationBuilder latlng(String latitude, String longitude) {
            if (!latitude.equals("null")
                    && !longitude.equals("null")) {
                this.location.latitude = Double.valueOf(latitude);
                this.location.longitude = Double.valueOf(longitude);
            }
            return this;
        }

        public LocationBuilder latlng(LatLng latlng) {
            // The point is copied only when both coordinates are nonzero. For example, (0.0, 12.5)
            // leaves both stored values unchanged.
            if (latlng.latitude != 0.0 && latlng.longitude != 0.0) {
                this.location.latitude = latlng.latitude;
                this.location.longitude = latlng.longitude;
            }
            return this;
        }

        public Location build() {
            return this.location;
        }
    }

    public static void sortLocations(List<Location> lstLocations){
        Collections.sort(lstLocations, new Comparator<Location>() {
            @Override
            public int compare(Location location, Location location2){
                // Both names are lowercased and passed through StringUtil.deAccent before
                // comparing, so letter case does not affect the order.
                String locationNameNormalized = StringUtil.deAccent(location.getName().toLowerCase());
                String location2NameNormalized = StringUtil.deAccent(location2.getName().toLowerCase());
                return locationNameNormalized.compareTo(location2NameNormalized);
            }
        });
    }
}
