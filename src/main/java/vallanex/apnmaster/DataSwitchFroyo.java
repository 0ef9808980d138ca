/*
 * Turns mobile data and the radio on or off through the telephony service's non-public interface,
 * which it reaches by reflection from TelephonyManager. The constructor stores the telephony and
 * connectivity managers in static fields that every method reads, so until an instance has been
 * created each method returns false. Each reflective method fetches the internal telephony object
 * through getITelephony, looks up the named action, invokes it and returns its boolean result. Any
 * exception leaves that result false.
 */
package vallanex.apnmaster;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

final public class DataSwitchFroyo {
	
	/**
	 * Shared by all instances and by the static methods; null when not yet set or when the lookup
	 * failed.
	 */
	static private TelephonyManager m_telManager = null;
	static private ConnectivityManager m_conManager = null;
	
	


	/**
	 * A failure getting either service clears both fields, so later calls report false.
	 */
	public DataSwitchFroyo(Context context) {
			try
			{
				m_telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				m_conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			}			
			catch (Exception e)
			{
				m_telManager = null;
				m_conManager = null;
			}
	
	

	}
	
	static public final boolean setConnectivity(boolean enable)
	{
		boolean bRes=false;
		// Local copy that shadows the static field for the rest of the method.
		TelephonyManager m_telManager = DataSwitchFroyo.m_telManager;
		try
		{
			if (m_telManager != null)
			{
				Class<? extends TelephonyManager> cTelMan = (Class<? extends TelephonyManager>) m_telManager.getClass();


				// getDeclaredMethod finds non-public methods, but only those declared on the
				// runtime class itself.
				Method getITelephony = cTelMan.getDeclaredMethod("getITelephony");


				// Needed so a method that is not public can be invoked.
				getITelephony.setAccessible(true);
				Object oTelephony = getITelephony.invoke(m_telManager);
				Class<? extends Object> cTelephony = (Class<? extends Object>) oTelephony.getClass();
				Method action;
				if (enable)
				{
					action = cTelephony.getMethod("enableDataConnectivity");       
				}
				else
				{
					action = cTelephony.getMethod("disableDataConnectivity");       
				}
				action.setAccessible(true);

				// A null result would throw while unboxing, and the catch then leaves the result
				// false.
				bRes = (Boolean) action.invoke(oTelephony);

			}
		}
		catch (Exception e)
		{
		}
		return bRes;
	}
	/**
	 * Static and needs no context; data counts as on only when the mobile network is CONNECTED, so
	 * connecting or suspended states read as off.
	 */
	static public final boolean isConnectivityOn()
	{
		boolean bRes=false;
		if (m_conManager != null)
		{
			try
			{
				NetworkInfo netInfo = m_conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				// A null NetworkInfo throws here and is caught, which yields false.
				if (netInfo.getState() == NetworkInfo.State.CONNECTED)
				{
					bRes = true;			
				}	
				else
				{
					bRes = false;			
				}
			}
			catch (Exception e)
			{			
			}
		}
		return bRes; 
	}
	
	
	/**
	 * Unlike the data methods these are instance methods, so they need an object even though they
	 * read only static state.
	 */
	public boolean isRadioOn()
	{
		boolean bRes=false;
		TelephonyManager m_telManager = DataSwitchFroyo.m_telManager;
		if (m_telManager != null)
		{
			try
			{
				Class<? extends TelephonyManager> cTelMan = (Class<? extends TelephonyManager>) m_telManager.getClass();

				Method getITelephony = cTelMan.getDeclaredMethod("getITelephony"); 

				getITelephony.setAccessible(true);

				Object oTelephony = getITelephony.invoke(m_telManager);

				Class<? extends Object> cTelephony = (Class<? extends Object>) oTelephony.getClass();
				Method action = cTelephony.getMethod("isRadioOn"); 
				action.setAccessible(true);
				bRes = (Boolean) action.invoke(oTelephony);    
			}
			catch (Exception e)
			{
			}
		}
		return bRes;
	}

	public boolean toggleRadioOnOff()
	{
		boolean bRes=false;
		TelephonyManager m_telManager = DataSwitchFroyo.m_telManager;
		if (m_telManager != null)
		{
			try
			{
				Class<? extends TelephonyManager> cTelMan = (Class<? extends TelephonyManager>) m_telManager.getClass();

				Method getITelephony = cTelMan.getDeclaredMethod("getITelephony"); 

				getITelephony.setAccessible(true);

				Object oTelephony = getITelephony.invoke(m_telManager);

				Class<? extends Object> cTelephony = (Class<? extends Object>) oTelephony.getClass();
				Method action = cTelephony.getMethod("toggleRadioOnOff"); 
				action.setAccessible(true);
				bRes = (Boolean) action.invoke(oTelephony);    
			}
			catch (Exception e)
			{
			}
		}
		return bRes;
	}
	public boolean setRadio(boolean enable)
	{
		boolean bRes=false;
		TelephonyManager m_telManager = DataSwitchFroyo.m_telManager;
		if (m_telManager != null)
		{
			try
			{
				Class<? extends TelephonyManager> cTelMan = (Class<? extends TelephonyManager>) m_telManager.getClass();

				Method getITelephony = cTelMan.getDeclaredMethod("getITelephony"); 

				getITelephony.setAccessible(true);

				Object oTelephony = getITelephony.invoke(m_telManager);

				Class<? extends Object> cTelephony = (Class<? extends Object>) oTelephony.getClass();
				// Looked up with a boolean parameter type so that the overload taking one boolean
				// is found.
				Method action = cTelephony.getMethod("setRadio", boolean.class); 
				action.setAccessible(true);
				bRes = (Boolean) action.invoke(oTelephony, enable);    
			}
			catch (Exception e)
			{
			}
		}
		return bRes;
	}

}
