/*
 * Pairs a location with a list of characters. The builder skips characters it already holds and,
 * on build, sorts them by descending votes, so the adapter draws the most voted one first. Nest
 * lists can also be sorted in place by location name, ignoring case.
 */
package com.cydavio.pokenest.domain;

import android.util.Log;

import com.cydavio.pokenest.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Nest implements Serializable {
	private Location location;
	private List<Character> charactersLst;
    final String TAG = "Nest";

    public Location getLocation() {
		return this.location;
	}

	public List<Character> getCharactersLst() {
		return charactersLst;
	}

	public static NestBuilder newBuilder() {
		return new NestBuilder();
	}

	public static class NestBuilder {
		public Nest nest;
        final String TAG = "NestBuilder";

		NestBuilder() {
			this.nest = new Nest();
			// The list starts empty, so nests made through this builder never return a null
			// character list.
			this.nest.charactersLst = new ArrayList<com.cydavio.pokenest.domain.Character>();
		}

		public NestBuilder character(com.cydavio.pokenest.domain.Character character) {
			// Character does not override equals, so contains checks identity: adding the same
			// object twice is skipped, but two separate instances with the same id are both kept.
			if(!this.nest.getCharactersLst().contains(character)) {
				this.nest.charactersLst.add(character);
			}
			return this;
		}

		public NestBuilder location(Location location) {
			this.nest.location = location;
			return this;
		}

		public Nest build() {
			// Sorting is skipped for zero or one character; otherwise the list is sorted in place
			// and then logged.
			if(this.nest.getCharactersLst().size() > 1) {
				Character.sortCharactersByVotes(this.nest.getCharactersLst());
                Log.d(TAG, nest.getCharactersLst().toString());

            }
			return this.nest;
		}
	}

	@Override
	public String toString() {
		return this.location + " : " + this.charactersLst;
	}

	public static void sortNests(List<Nest> lstNests){
		Collections.sort(lstNests, new Comparator<Nest>() {
			@Override
			public int compare(Nest nest, Nest nest2){
				// Same lowercase-then-deAccent comparison as Location.sortLocations, applied to
				// each nest's location name.
				return StringUtil.deAccent(nest.getLocation().getName().toLowerCase()).compareTo(StringUtil.deAccent(nest2.getLocation().getName().toLowerCase()));
			}
		});
	}
}
