/*
 * Records one user's positive or negative vote for a character at a location, stored as ids plus a
 * user id. A fluent builder fills public fields on a single Vote instance.
 */
package com.cydavio.pokenest.domain;

public class Vote
{
	public boolean isPositive;
	public int locationId;
	public int characterId;
	public String userId;

	public static VoteBuilder newBuilder() {
		return new VoteBuilder();
	}

    public static class VoteBuilder {
        public Vote vote = new Vote();
        
        VoteBuilder() {
		}
        
        public VoteBuilder isPositive(boolean isPositive) {
            this.vote.isPositive = isPositive;
            return this;
        }

        public VoteBuilder locationId(int locationId) {
        	this.vote.locationId = locationId;
            return this;
        }
        
        public VoteBuilder characterId(int characterId) {
        	this.vote.characterId = characterId;
            return this;
        }

        public VoteBuilder userId(String userId) {
        	this.vote.userId = userId;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy.
         */
        public Vote build(){
        	return this.vote;
        }
    }
}
