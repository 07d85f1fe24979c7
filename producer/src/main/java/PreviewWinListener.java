/**
 * Receives a callback after each PreviewWin update pass, whether or not an image was drawn.
 */
public interface PreviewWinListener {

	public void PreviewWindowDrawn(PreviewWin previewWindow);
}
