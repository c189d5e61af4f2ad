package com.evvotec.android.database.Model;

/**
 * A Fandeck description entity. Represents a localized description for a certain fandeck.
 */
public class FandeckDescription {
	private long id;
	/**
	 * Stored as given; the class sets no unit for this time value.
	 */
	private long lastupdated;
	private int sortorder;
	private String description;
	private String localDescription;
	private String localDescriptionKey;

	/**
	 * Arguments run description, local description, then key. The last one is stored as
	 * localDescriptionKey.
	 */
	public FandeckDescription(long id, long lastupdated, int sortorder, 
			String description, String localDescription, String localDescriptionKey)
	{
	  this.id = id;
	  this.lastupdated = lastupdated;
	  this.sortorder = sortorder;
	  this.description = description;
	  this.localDescription = localDescription;
	  this.localDescriptionKey = localDescriptionKey;
	}
	
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the lastupdated time
	 */
	public long getLastupdated() {
		return lastupdated;
	}

	/**
	 * @param lastupdated the lastupdated to set
	 */
	public void setLastupdated(long lastupdated) {
		this.lastupdated = lastupdated;
	}

	/**
	 * @return the sortorder
	 */
	public int getSortorder() {
		return sortorder;
	}

	/**
	 * @param sortorder the sortorder to set
	 */
	public void setSortorder(int sortorder) {
		this.sortorder = sortorder;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the local description
	 */
	public String getLocalDescription() {
		return localDescription;
	}

	/**
	 * @param localDescription the localDescription to set
	 */
	public void setLocalDescription(String localDescription) {
		this.localDescription = localDescription;
	}
	
	/**
	 * @return the local description key
	 */
	public String getLocalDescriptionKey() {
		return localDescriptionKey;
	}
	
	/**
	 * @param localDescriptionKey the local description key to set
	 */
	public void setLocalDescriptionKey(String localDescriptionKey) {
		this.localDescriptionKey = localDescriptionKey;
	}

}
