/*
 * Turns the preferences and session properties into setter calls on a BatchMediaConverter and,
 * alongside, builds a matching realproducer command line string. sendConfiguration resets the
 * engine, applies every option and ends with SendConfiguration. It also records in doingAudio and
 * doingVideo whether each stream will actually be encoded.
 */
import com.altarel.jg2encsdk.JRMASDK;

import java.io.FileNotFoundException;
import java.util.Vector;

public class EngineController {
	private EncodingSessionPreferences prefs;
	private EncodingSessionProperties props;
	private BatchMediaConverter engine;
	public boolean doingAudio=false;
	public boolean doingVideo=false;

	EngineController(EncodingSessionPreferences prefs, EncodingSessionProperties props, BatchMediaConverter engine) {
		this.engine=engine;
		this.prefs=prefs;
		this.props=props;
	}
	public String sendConfiguration(boolean doPrint) throws EncodingError, AuthenticationError {
		// A value of 4 in audioFormat or videoQuality turns that stream off and suppresses its -a
		// or -v option.
		boolean skipAudio = (prefs.audioFormat==4);
		boolean skipVideo = (prefs.videoQuality==4);

		String cline=JRMASDK.GetRealDir()+"/bin/realproducer";
		engine.Reset();
		// For file input audio is requested whatever audioCaptureEnabled says; skipAudio can still
		// clear it.
		boolean doAudio= (prefs.source == EncodingSessionPreferences.SOURCE_FILE) || prefs.audioCaptureEnabled;
		doAudio = doAudio && !skipAudio;
		engine.SetAudioEncoding(doAudio);
		boolean doVideo = prefs.videoCaptureEnabled || prefs.source == EncodingSessionPreferences.SOURCE_FILE;
		doVideo = doVideo && !skipVideo;
		engine.SetVideoEncoding(doVideo);
		if (prefs.source == EncodingSessionPreferences.SOURCE_FILE) {
			try {
				engine.SetInputFileName(prefs.inputFile);
				if(doPrint) cline=cline+" -i "+prefs.inputFile;
			}
			catch (FileNotFoundException e) {
				// The engine's FileNotFoundException is reported to callers as an EncodingError
				// with code 0.
				throw new EncodingError("Could not open specified input file for reading",0);
			}
			// These engine queries come after SetInputFileName, so they describe the file just
			// set.
			doingAudio = engine.GetIsFileAudio() && !skipAudio;
			doingVideo = engine.GetIsFileVideo() && !skipVideo;
		}
		else {
			doingAudio=prefs.audioCaptureEnabled && !skipAudio;
			doingVideo=prefs.videoCaptureEnabled && !skipVideo;
			// Device and frame size follow the capture flag alone, so they are still sent when
			// skipVideo is true.
			if (prefs.videoCaptureEnabled) {
				engine.SetVideoDevice(prefs.videoSource.device,prefs.videoSource.port);
				engine.SetVideoFrameSize(prefs.videoDimensions.width,prefs.videoDimensions.height);
				if (doPrint) {
					cline=cline+" -n "+prefs.videoSource.device+":"+prefs.videoSource.port;
					cline=cline+" -e "+prefs.videoDimensions.width+"x"+prefs.videoDimensions.height;
				}
			}
			if (prefs.audioCaptureEnabled) {
				engine.SetAudioDevice(prefs.audioSource.device,prefs.audioSource.port);
				if (doPrint)
					cline=cline+" -l "+prefs.audioSource.device+":"+prefs.audioSource.port;
			}
		}
		// State explicitly whether audio and video are encoded.
		if (doPrint) {
			cline=cline+" -y "+(doingAudio ? "1":"0");
			cline=cline+" -z "+(doingVideo ? "1":"0");
		}
		if (prefs.destinationFileEnabled) {
			engine.SetOutputFileName(prefs.destinationFile);
			if (doPrint)
				cline=cline+" -o "+prefs.destinationFile;
		}
		// When a destination file and a server archive are both enabled, SetOutputFileName is
		// called twice and two -o options appear.
		if (prefs.archiveFileEnabled && prefs.destinationServerEnabled) {
			engine.SetOutputFileName(prefs.archiveFile);
			if (doPrint)
				cline=cline+" -o "+prefs.archiveFile;
		}
		if (prefs.destinationServerEnabled) {
			engine.SetServerParams(prefs.destinationServerHost,prefs.destinationServerPort,prefs.destinationServerFilename);
			if (doPrint)
				cline=cline+" -s "+prefs.destinationServerHost+":"+prefs.destinationServerPort+"/"+prefs.destinationServerFilename;
		}
		if (!skipAudio) {
			engine.SetAudioFormat(prefs.audioFormat);
			if (doPrint)
				cline=cline+" -a "+prefs.audioFormat;
		}
		if (!skipVideo) {
			engine.SetVideoQuality(prefs.videoQuality);
			if (doPrint)
				cline=cline+" -v "+prefs.videoQuality;
		}
		// Cropping is applied only when the rectangle fits the engine's frame: 0,0,96,96 on
		// 160x120 passes (96<=160, 96<=120), but cropy 30 gives 126>120 and cropping is skipped
		// without notice.
		if (prefs.cropEnabled && (prefs.cropx+prefs.cropwidth <= engine.GetVideoWidth()) && (prefs.cropy+prefs.cropheight <= engine.GetVideoHeight())) {
			engine.SetCropping(prefs.cropx,prefs.cropy,prefs.cropwidth,prefs.cropheight);
			if (doPrint)
				cline=cline+" -j "+prefs.cropx+","+prefs.cropy+","+prefs.cropwidth+","+prefs.cropheight;
		}
		// The engine takes 0 when audio is emphasized and 1 otherwise; only the non-default value
		// is printed.
		engine.SetEmphasis(prefs.emphasizeAudio ? 0 : 1);
		if (doPrint && !prefs.emphasizeAudio)
			cline=cline+" -w 1";
		engine.SetFileType(prefs.fileType);
		if (doPrint && prefs.fileType==0)
			cline=cline+" -f 0";
		if (prefs.fileType==1) {
			engine.SetPlayerCompatibility(prefs.playerCompatibility);
			if (doPrint)
				cline=cline+" -g "+prefs.playerCompatibility;
		}
		engine.SetTempDir(prefs.tmpDir);
		// "/tmp" matches the field's default, so only a changed directory is printed.
		if (doPrint && !prefs.tmpDir.equals("/tmp"))
			cline=cline+" --temp-dir="+prefs.tmpDir;
		engine.SetAudioOnlyMode(prefs.audioOnlyMultimediaType);
		engine.SetAuthor(props.author);
		if (doPrint && !props.author.equals(""))
			cline=cline+" -h\""+props.author+"\"";
		engine.SetTitle(props.title);
		if (doPrint && !props.title.equals(""))
			cline=cline+" -b\""+props.title+"\"";
		engine.SetCopyright(props.copyright);
		if (doPrint && !props.copyright.equals(""))
			cline=cline+" -c\""+props.copyright+"\"";
		engine.SetMobilePlay(props.mobilePlayback);
		if (doPrint && props.mobilePlayback)
			cline=cline+" -k 1";
		engine.SetSelectiveRecord(props.selectiveRecord);
		if (doPrint && props.selectiveRecord)
			cline=cline+" -r 1";
		engine.SetUserName(prefs.destinationServerUsername);
		if (doPrint && prefs.destinationServerEnabled)
			cline=cline+" -u \""+prefs.destinationServerUsername+"\"";
		engine.SetPassword(prefs.destinationServerPassword);
		// The command line carries the shell variable reference $REALPASSWORD, not the stored
		// password.
		if (prefs.destinationServerEnabled)
			cline=cline+" -p \"$REALPASSWORD\" ";
		Vector targetAudienceList=new Vector();
		if (doPrint)
			cline=cline+" -t ";
		boolean first=true;
		// Example: flags true,false,true,false,false,false give the list {0,2} and " -t 0,2".
		for (int i=0; i<6; i++) {
			if (prefs.targetAudience[i]) {
				targetAudienceList.addElement(new Integer(i));
				if (!first)
					cline=cline+",";
				cline=cline+i;
				first=false;
			}
		}
		engine.SetTargetAudienceList(targetAudienceList);
		engine.SetTargetAudienceInfo(prefs.targetAudienceInfo);
		// Called last, after every setter above has run.
		engine.SendConfiguration();
		return cline;
	}
}
