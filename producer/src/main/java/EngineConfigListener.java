/**
 * Single no-argument callback that implementers provide to be told the engine configuration
 * changed.
 */
interface EngineConfigListener {
	void EngineConfigChanged();
}
