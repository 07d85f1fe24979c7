/**
 * Pair of callbacks for the start and the end of a process, identified by its name.
 */
interface ProcessListener
  {
  void ProcessFinished(String processName);
  void ProcessStarted(String processName);
  }
