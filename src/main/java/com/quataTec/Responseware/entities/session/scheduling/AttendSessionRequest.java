/*
 * Wraps an optional Location for an attend-session request. It also offers latitude, longitude and
 * accuracy accessors that pass through to that Location.
 */
package com.quataTec.Responseware.entities.session.scheduling;

import com.quataTec.Responseware.entities.courses.Location;

public class AttendSessionRequest
{
	private Location location;

	public AttendSessionRequest()
	{

	}

	public AttendSessionRequest(Location location)
	{
		this.location = location;
	}

	public Location getLocation()
	{
		return location;
	}

	public void setLocation(Location location)
	{
		this.location = location;
	}

	/*
	 * Location properties can be accessed directly without the location object
	 */
	public Double getLatitude()
	{
		// A request made with the no-argument constructor has no location, so these accessors
		// return null instead of throwing.
		if (location != null)
		{
			return location.getLatitude();
		}
		return null;
	}

	public Double getLongitude()
	{
		if (location != null)
		{
			return location.getLongitude();
		}
		return null;
	}

	public Double getAccuracy()
	{
		if (location != null)
		{
			return location.getAccuracy();
		}
		return null;
	}
}
