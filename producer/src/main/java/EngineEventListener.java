import com.altarel.jg2encsdk.Stats;

import java.util.Date;

/**
 * Engine callbacks. Preview callbacks pass a pixel array together with its width and height.
 */
public interface EngineEventListener {
	public void EngineStatsReady(Stats stats, Date timeStamp, int chunkNum);
	public void EnginePercentDone(int percentDone, String curlabel);
	public void EngineHasPreparedPrePreview(int width, int height, int pixels[]);
	public void EngineHasPreparedPostPreview(int width, int height, int pixels[],int nframes);
	public void EngineHasPreparedVU(int muteState, boolean isMultichannel, int channeldata0, boolean merge01);
	public void EngineDone();
	public void EngineErrorOccurred(int code,String message);
	public void EngineRequestStatsShown();
}
