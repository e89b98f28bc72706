/* Stand-in for the LayaAir engine runtime, not the engine: the host's side that the engine calls back. */
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
