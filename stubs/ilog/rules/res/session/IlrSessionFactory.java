/*
 * Stand-in for the host rule engine (see README.md): creates the requests and sessions of a rule
 * execution server.
 */
package ilog.rules.res.session;

public interface IlrSessionFactory {
  IlrSessionRequest createRequest();

  IlrStatelessSession createStatelessSession();
}
