/*
 * Callbacks an encoding engine reports through: statistics with a start time, progress with a
 * label, pre- and post-encoding preview frames as pixel arrays, left and right levels with clip
 * flags, completion, errors with a code, and a request to show statistics.
 */
import com.altarel.jg2encsdk.Stats;

import java.util.Date;

public interface EngineEventListener {
	public void EngineStatsReady(Stats stats, Date startDate, int pctDone);
	public void EnginePercentDone(int percentDone, String curlabel);
	public void EngineHasPreparedPrePreview(int width, int height, int pixels[]);
	public void EngineHasPreparedPostPreview(int width, int height, int pixels[],int targetAudience);
	public void EngineHasPreparedVU(int leftLevel, boolean leftIsClipped, int rightLevel, boolean rightIsClipped);
	public void EngineDone();
	public void EngineErrorOccurred(int code,String message);
	public void EngineRequestStatsShown();
}
