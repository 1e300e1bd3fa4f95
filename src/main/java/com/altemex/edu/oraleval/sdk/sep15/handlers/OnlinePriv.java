/*
 * Runs one online evaluation session over a non-blocking TCP socket as a state machine driven by
 * delayed messages on a single handler. The constructor builds a Context that holds the socket,
 * buffers and timeouts, then starts the machine. The machine resolves the host, connects, sends a
 * start packet and waits for its response, streams queued opus frames, and on a result request
 * sends a stop packet and reads the final response. Each state's entry action either triggers the
 * next event directly or schedules a poll message, and the handler callback re-polls until
 * success, failure or timeout. Entering stopped reports either an error or the result to
 * Arbitrator, and the stopped flag then makes the handler and handle ignore further input.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.call.ContextHandler;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.SDKError.Category;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Attribute;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Packet;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Response;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.MapUtils;
import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;
import com.altemex.edu.oraleval.sdk.sep15.utils.PortUtils;
import com.altemex.edu.oraleval.sdk.sep15.utils.SDKErrorException;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import core.AliasManager;
import core.EventSink;
import core.MessageHandlerCallback;

/**
 * Acts as the event sink for the external result request; the most recently built instance is also
 * published through the static instance field.
 */
public class OnlinePriv implements EventSink<OnlinePriv.ExternalEvents> {

	/**
	 * Events accepted from outside through handle; only eGetResult is acted on.
	 */
	public enum ExternalEvents {
		eGetResult
    };

	/**
	 * States form a single forward chain from dnsing to gettingResult; every failure event and the
	 * final result lead to stopped, the only finishing state.
	 */
	public enum States implements StateEnum {
		dnsing, connecting, starting, sendingVoice, gettingResult, stopped
	};
	
	/**
	 * Internal events fired by entry actions and the message handler; each OK event moves one
	 * state forward and each failure event finishes in stopped.
	 */
	public enum Events implements EventEnum {
		dnsFailed, dnsOK,
		connectFailed, connectOK,
		startOK,startFailed,
		sendVoiceFailed,
		getResult,
		gotResult,getResultFailed
	};


	/**
	 * Negative codes carried in Network SDKErrors to tell which socket step failed: start write,
	 * voice send, stop write, start read or stop read.
	 */
	public static final int errGeneral = -1;
	public static final int errStartWrite = -2;
	public static final int errSendVoice = -3;
	public static final int errStop = -4;
	public static final int errStartRead = -5;
	public static final int errStopRead = -6;

	/**
	 * Message ids for the handler; each poll id re-posts itself with a delay until its step
	 * finishes, fails or times out.
	 */
	final static int msgGetResult = 1;
	final static int msgDnsPoll = 2;
	final static int msgConnectPoll = 3;
	final static int msgStartPoll = 4;
	final static int msgStopPoll = 5;
	final static int msgSendVoice = 6;
	final static int msgStopCheck = 7;

	/**
	 * Poll delays in ms. Timeouts are counted as polls times delay, so with connectPollMs of 100 a
	 * 3000 ms connect timeout fails on the 31st check.
	 */
	final static int pollShortMs = 50;
	final static int connectPollMs = 100;
	final static int startPollMs = 200;
	final static int sendVoicePollMs = 350;

	/**
	 * The start wait is at least 1000 ms and grows by 500 ms for each started 10 characters of
	 * text, while the stop wait defaults to 1000 ms per started 10 characters.
	 */
	final static int stopDefaultTimeoutMs = 1000;
	final static int timeoutPer10CharsMs = 500;
	final static int stopTimeoutPer10CharsMs = stopDefaultTimeoutMs;

	private String host;
	private int port;
	/**
	 * Reported as the port flag in OnlineCH mode.
	 */
	private boolean portEnabled = false;
	/**
	 * Read from config once; in async mode the start response's result URL is kept and the result
	 * string is replaced by a marker.
	 */
	private boolean asyncRecognize = false;
	
	public static OnlinePriv instance;
	
	/**
	 * Set when stopped is entered or quit is called; the handler callback and handle check it to
	 * drop late messages and events.
	 */
	boolean stopped = false;
	/**
	 * Per-step poll counters; they only grow, since each step is entered at most once per
	 * instance.
	 */
	int dnsPolls = 0;
	int connectPolls = 0;
	int startPolls = 0;
	int stopPolls = 0;

	final static String logTag = "OnlinePriv";

	/**
	 * Holds the socket and buffer state for one session and performs the non-blocking I/O steps;
	 * the SDKError-returning methods return null both on success and when a read or write is still
	 * incomplete.
	 */
	static class Context extends StatefulContext {
		/**
		 * Hosts that match are used directly; any other host is resolved on a background thread.
		 */
		static Pattern IP4 = Pattern.compile("([0-9.]+){4}");
		/**
		 * Written by the resolver thread and read by the handler thread, hence concurrent; holds
		 * at most the one entry for the host.
		 */
		final ConcurrentHashMap<String, InetSocketAddress> _addr = new ConcurrentHashMap<String, InetSocketAddress>(1);
        private String _mp3URL;
        private String _resultURL;
		SocketChannel _sc;
		static final String AsyncResult_Code = "AsyncResult_Code";

		/**
		 * Reused for every voice packet, up to 1200 bytes each; after stopSendVoice it is replaced
		 * by the stop packet.
		 */
		ByteBuffer _lastSendBB = ByteBuffer.allocate(1200);
		ByteBuffer _lastRecvBody = null; // normal recv first read head, wrap
											// basic byte array, read body into
											// that
		ByteBuffer _lastRecvHead = ByteBuffer.wrap(new byte[8]);
		/**
		 * True when _lastSendBB has nothing left to write, so a new packet may be built.
		 */
		boolean _lastSendBBDone = true;
		/**
		 * Voice packet still partly unwritten when sending stopped; toStop finishes it before the
		 * stop packet.
		 */
		ByteBuffer _pendingVoice = null;
		/**
		 * Index of the next frame in the shared opus frame store to send.
		 */
		int _nextOpusIdx;

        /**
         * Only toStart changes it, and only upward from this default.
         */
        int startTimeout = stopDefaultTimeoutMs;
		/**
		 * Set by toStart from the socket timeout, or from the text length when that is zero.
		 */
		int stopTimeout;
		private int socket_timeout = 0;
		private boolean isAsyncRecog = false;
		SDKError lastError;
		private boolean _needResult;

		/**
		 * The map is filled synchronously for a matching host; otherwise the thread puts an
		 * InetSocketAddress that may be unresolved, so callers test resolvedDns rather than the
		 * map size.
		 */
		Context(final String host, final int port) {
			super("cOnlinePriv");
			
			if (IP4.matcher(host).matches()) {
				_addr.put(host, new InetSocketAddress(host, port));
			} else {
				Thread dnsThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final InetSocketAddress addr = new InetSocketAddress(host, port);
							_addr.put(host, addr);
						} catch (Exception e) {
							LogBuffer.ONE.e(logTag, "resolve dns", e);
						}
					}
				});
				dnsThread.start();
			}
		}
		
		/**
		 * Makes one non-blocking write and reports whether the buffer is fully drained; a partial
		 * write leaves the position in place so the next call continues from it.
		 */
		static public boolean tryFullWrite(final ByteChannel chan, final ByteBuffer bb) throws IOException {
			final int wt = chan.write(bb);
			if (wt > 0) {
				LogBuffer.ONE.i(logTag, "" + "wrote " + wt + " bytes" + " to network " + "as required " + bb.limit());
			}
			return bb.limit() == bb.position();
		}

		/**
		 * Closes the socket and drops the reference, ignoring close errors; quit calls it.
		 */
		public void deinit() {
			if (_sc != null) {
				try {
					_sc.close();
				} catch (final Exception e) {
				}
				_sc = null;
			}
		}

		public SDKError getLastError() {
			return lastError;
		}

		String getResult() {
			return _result;
		}

		public String getResultURL() {
			return _resultURL;
		}

		public int getSocket_timeout() {
			return socket_timeout;
		}

		public String getURL() {
			return _mp3URL;
		}
		
		private String _result;
		
		public boolean isAsyncRecog() {
			return isAsyncRecog;
		}

		/**
		 * finishConnect on the non-blocking channel returns false while pending and throws if the
		 * connection failed, which the handler maps to connectFailed.
		 */
		boolean isConnected() throws IOException {
			return _sc.finishConnect();
		}

		public boolean isNeedResult() {
			return _needResult;
		}

		/**
		 * Strictly greater: with the 1000 ms default and 200 ms polls, the check fails when the
		 * elapsed count reaches 1200.
		 */
		boolean isStartTimeout(final int elapsedMs) {
			return elapsedMs > startTimeout;
		}

		boolean isStopTimeout(final int elapsedMs) {
			return elapsedMs > stopTimeout;
		}

		public void needResult(boolean needed) {
			_needResult = needed;
		}

		/**
		 * Returns the address of the first entry, or null while the map is empty or when the entry
		 * is unresolved, because getAddress then gives null and the exception is swallowed.
		 */
		String resolvedDns() {
			String ret = null;
			try {
				if (_addr.size() > 0) {
					for (final InetSocketAddress a : _addr.values()) {
						ret = a.getAddress().getHostAddress();
						break;
					}
				}
			} catch (Exception e) {
			}
			return ret;
		}

		public void setIsAsyncRecog(boolean isAsyncRecog) {
			this.isAsyncRecog = isAsyncRecog;
		}

		public void setLastError(SDKError lastError) {
			this.lastError = lastError;
		}

		void setResult(final String result) {
			_result = result;
		}

		public void setResultURL(String resultURL) {
			this._resultURL = resultURL;
		}

		public void setSocket_timeout(int socket_timeout) {
			this.socket_timeout = socket_timeout;
		}

		public void setURL(String mp3URL) {
			this._mp3URL = mp3URL;
		}

		/**
		 * Called when the result is requested: a fully written last packet leaves nothing pending,
		 * otherwise that packet becomes _pendingVoice. Clearing _lastSendBB and the done flag
		 * makes the next toStop build and write the stop packet.
		 */
		void stopSendVoice() {
			_pendingVoice = _lastSendBBDone ? null : _lastSendBB;
			_lastSendBBDone = false;
			_lastSendBB = null;
		}

		/**
		 * Starts a non-blocking connect to the first address in the map; completion is checked by
		 * isConnected polls.
		 */
		SDKError toConnect() {
			try {
				_sc = SocketChannel.open();
				_sc.configureBlocking(false);
				for (InetSocketAddress addr:_addr.values()) {
					_sc.connect(addr);
					break;
				}
			} catch (final Exception e1) {
				return new SDKError(Category.Network, errGeneral, e1);
			}

			return null;
		}
		
		/**
		 * Reads head then body across as many polls as needed; an early null return means data is
		 * still missing, and the caller checks the Response's complete flag. Once the body is
		 * parsed both buffers are reset for the next response.
		 */
		SDKError toReadStartResponse(final Response resp) {
			try {
				if (!tryFullRead(_sc, _lastRecvHead)) {
					return null;
				}
				resp.parseHead(_lastRecvHead.array());

				// The body buffer is sized from the head once and kept across polls until the body
				// is complete.
				if (_lastRecvBody == null) {
					_lastRecvBody = ByteBuffer.wrap(new byte[resp.bodyLength]);
				}
				if (!tryFullRead(_sc, _lastRecvBody)) {
					return null;
				}

				resp.parseBody(_lastRecvBody.array());
				_lastRecvHead.clear();
				_lastRecvBody = null;
			} catch (final Exception e1) {
				return new SDKError(Category.Network, errStartRead, e1);
			}

			return null;
		}
		
		/**
		 * Same head-then-body read as the start response, used for the final response after the
		 * stop packet.
		 */
		SDKError toReadStopResponse(final Response resp) {
			try {
				if (!tryFullRead(_sc, _lastRecvHead)) {
					return null;
				}
				resp.parseHead(_lastRecvHead.array());
				
				if (_lastRecvBody == null) {
					_lastRecvBody = ByteBuffer.wrap(new byte[resp.bodyLength]);
				}
				if (!tryFullRead(_sc, _lastRecvBody)) {
					return null;
				}

				resp.parseBody(_lastRecvBody.array());
			} catch (final Exception e1) {
                return new SDKError(Category.Network, errStopRead, e1);
			}

			return null;
		}

		/**
		 * Drains any partly written packet first, then packs queued frames into packets while each
		 * write completes; a short write leaves _lastSendBBDone false so the next call resumes
		 * that packet before packing more.
		 */
		SDKError toSendVoice() {
			try {
				if (!_lastSendBBDone) {
					_lastSendBBDone = tryFullWrite(_sc, _lastSendBB);
				}
				while (_lastSendBBDone && _nextOpusIdx < Store.instance.opusFrames.size()) {
                    _lastSendBB.clear();
                    Packet.beginPacket(_lastSendBB);
					// Frames are added while their length is below the remaining budget: from
					// 1182, two 400-byte frames leave 782 then 382, so a third 400-byte frame ends
					// this packet and waits for the next one.
					for (int wt = 1182; _nextOpusIdx < Store.instance.opusFrames.size(); _nextOpusIdx++) {
						final byte[] opus = Store.instance.opusFrames.get(_nextOpusIdx, Store.Consumer.onlinePriv);
						if (wt > opus.length) {
							_lastSendBB.put(opus);
							wt -= opus.length;
						} else {
							break;
						}
					}
                    Packet.endPayload(_lastSendBB);
                    Packet.finishPacket(_lastSendBB);
                    // Flip so the write covers exactly the packed bytes.
                    _lastSendBB.flip();
					
					_lastSendBBDone = tryFullWrite(_sc, _lastSendBB);
				}
			} catch (final Exception e2) {
				return new SDKError(Category.Network, errSendVoice, e2);
			}

			return null;
		}
		
		/**
		 * Writes the start packet in one call and sets the timeouts used by the start and stop
		 * polls.
		 */
		SDKError toStart(String deviceInfo, String deviceID, String tnNum, String sessionID, String appKey,
				String oralText, String serviceType, String host, int port) {
            Set<Attribute> kv = new HashSet<Attribute>(10);
            kv.add(new Attribute(2, "opus"));
            kv.add(new Attribute(19, deviceInfo));
            kv.add(new Attribute(18, deviceID));
            // Without a uid the device ID is sent under the same key.
            if (tnNum != null) {
                kv.add(new Attribute(12, tnNum));
            } else {
                kv.add(new Attribute(12, deviceID));
            }
            kv.add(new Attribute(29, "1"));
            kv.add(new Attribute(24, oralText));
            kv.add(new Attribute(25, serviceType));
            kv.add(new Attribute(28, sessionID));
            kv.add(new Attribute(-38, host + ":" + String.valueOf(port)));
            Iterator<Attribute> it = kv.iterator();
            while (it.hasNext()) {
                Attribute key = it.next();
                LogBuffer.ONE.i(logTag, String.format("%x:%s", key.key, key.value));
            }
            // Added after the logging loop, so the app key and any secret are not logged.
            kv.add(new Attribute(13, appKey));
            try {
                byte[] toWrite;
                Packet sip = new Packet(1, kv);
                toWrite = sip.toBytes();
                final int wt = _sc.write(ByteBuffer.wrap(toWrite));
                // The start packet is not resumed later, so any short write is treated as a
                // failure.
                if (wt != toWrite.length) {
                    return new SDKError(Category.Network, errStartWrite, new RuntimeException("short write for start:" + wt + ""));
                }
            } catch (final Exception e1) {
                return new SDKError(Category.Network, errStartWrite, e1);
            }

            // Rounds the text length up to tens: 25 characters give 3 times 500, so startTimeout
            // becomes 1500; an empty text leaves the 1000 default.
            int timeByText = (oralText.length() + 9) / 10 * timeoutPer10CharsMs;
            if (timeByText > startTimeout) {
                startTimeout = timeByText;
            }
            int socket_timeout = this.socket_timeout;
            if (socket_timeout != 0) {
                stopTimeout = socket_timeout;
            } else {
                // With 25 characters and no socket timeout this gives 3000 ms; an empty text gives
                // 0.
                stopTimeout = (oralText.length() + 9) / 10 * stopTimeoutPer10CharsMs;
            }
            return null;
        }
		
		/**
		 * Returns true once the stop packet is fully written and false while bytes remain; it is
		 * retried through msgStopCheck and afterwards returns true at once.
		 */
		boolean toStop() throws SDKErrorException {
			if (_lastSendBBDone) {
				return true;
			}
			try {
				// Unsent voice bytes must reach the socket before the stop packet so the stream
				// stays in order.
				if (_pendingVoice != null) {
					_sc.write(_pendingVoice);
					if (_pendingVoice.hasRemaining()) {
						return false;
					}
					_pendingVoice = null;
				}
                // Built only on the first call after stopSendVoice; later calls keep writing the
                // same buffer from its position. Async mode uses a different packet code.
                if (_lastSendBB == null) {
                    int code = 16;
                    if (isAsyncRecog) {
                        code = 224;
                    }
                    _lastSendBB = ByteBuffer.wrap(new Packet(code, new HashSet<Attribute>()).toBytes());
                }
				final int wt = _sc.write(_lastSendBB);
				if (_lastSendBB.hasRemaining()) {
					LogBuffer.ONE.w(logTag, "short wrote for stop:" + wt + "");
					_lastSendBBDone = false;
				} else {
					_lastSendBBDone = true;
				}
			} catch (final Exception e) {
				throw new SDKErrorException(new SDKError(Category.Network, errStop, e));
			}
			return _lastSendBBDone;
		}

		/**
		 * Reads once without blocking and reports whether the buffer is now full; a full buffer
		 * takes no more bytes, so repeated calls stay true.
		 */
		public boolean tryFullRead(ByteChannel chan, ByteBuffer bb) throws IOException {
			final int rd = chan.read(bb);
			if (rd > 0) {
				LogBuffer.ONE.i(logTag, "" + "read " + rd + " bytes" + " from network");
			}
			return bb.limit() == bb.position();
		}
	}

	Context context;
	Handler handler;
	EasyFlow<Context> stateMachine;

	/**
	 * Records host and port in the session, sets up the message handler, builds the context and
	 * state machine, and starts the machine, which enters dnsing at once. If building the context
	 * throws, a Device error is reported and no state machine is created.
	 */
	public OnlinePriv(final AliasManager handlerHost, String host, int port, final boolean portEnabled) {
		
		Log.i(logTag, "new "+this.getClass().getSimpleName()+"@"+" t" + Thread.currentThread().getId());
		
		LogBuffer.ONE.i(logTag, "host" + " : " + host + " port : " + port);
		Arbitrator.instance.getSession().setHost(host + ":" + port);
		
		this.host = host;
		this.port = port;
		this.portEnabled = portEnabled;
		asyncRecognize = handlerHost.getConfig().isAsyncRecognize();
		
		instance = this;
		handler = handlerHost.createHandler(getClass().getSimpleName(), new MessageHandlerCallback() {
			public void handleMessage(final Message msg) {
				// Messages already queued when the session stopped are dropped here.
				if (stopped) {
					LogBuffer.ONE.w(logTag, "received message " + msg.what + "" + " after handler stopped");
					return;
				}
				
				try {
					switch (msg.what) {
					case msgGetResult:
						context.trigger(Events.getResult);
						break;
					case msgDnsPoll:
						// Up to 20 re-polls 50 ms apart, about one second, before the resolve is
						// reported as timed out.
						if (context.resolvedDns() != null) {
							context.trigger(Events.dnsOK);
						} else if (dnsPolls < 20) {
							handler.sendEmptyMessageDelayed(msgDnsPoll, pollShortMs);
							dnsPolls++;
						} else {
							context.setLastError(new SDKError(Category.Network, errGeneral, new RuntimeException("resolve domain timeout")));
							context.trigger(Events.dnsFailed);
						}
						break;
					case msgConnectPoll:
						boolean connected;
						try {
							connected = context.isConnected();
						} catch (final Exception e) {
							context.setLastError(new SDKError(Category.Network, errGeneral, e));
							context.trigger(Events.connectFailed);
							break;
						}

						if (connected) {
							context.trigger(Events.connectOK);
						} else {
							// Elapsed time is estimated from the poll count, not measured.
							if (connectPolls * connectPollMs >= handlerHost.getConfig().getConnectTimeout()) {
								context.setLastError(new SDKError(Category.Network, errGeneral, new RuntimeException("connect timeout " + (connectPolls * connectPollMs))));
								context.trigger(Events.connectFailed);
							} else {
								connectPolls++;
								handler.sendEmptyMessageDelayed(msgConnectPoll, connectPollMs);
							}
						}
						break;
					case msgStartPoll:
						final Response startResp = new Response();
						final SDKError readStartResfail = context.toReadStartResponse(startResp);
						if (readStartResfail != null) {
							context.setLastError(readStartResfail);
							context.trigger(Events.startFailed);
						} else if (startResp.complete) {
							// Code 0 carries the audio URL, and in async mode the result URL too;
							// code 0xe006 is mapped to the Unknown_word category with code -2001
							// and every other code to a Server error.
							if (startResp.code == 0) {
								context.setURL(startResp.getUrl());
								if (asyncRecognize) {
									context.setResultURL(startResp.getResultUrl());
								}

								context.trigger(Events.startOK);
							} else {
								if (startResp.code == 0xe006) {
									context.setLastError(new SDKError(Category.Unknown_word, -2001, new RuntimeException("start response error, code:" + startResp.code + "")));
								} else {
									context.setLastError(new SDKError(Category.Server, startResp.code, new RuntimeException("start response error, code:" + startResp.code + "")));
								}
								context.trigger(Events.startFailed);
							}
						} else {
							if (context.isStartTimeout(startPolls * startPollMs)) {
								context.setLastError(new SDKError(Category.Network, errStartRead, new RuntimeException("start timeout in " + (startPolls * startPollMs) + "")));
								context.trigger(Events.startFailed);
							} else {
								startPolls++;
								handler.sendEmptyMessageDelayed(msgStartPoll, startPollMs);
							}
						}
						break;
					case msgStopPoll:
						// While a start poll is still queued the stop read is deferred, so the
						// stop response is not read while the start response still may be.
						if(handler.hasMessages(msgStartPoll)){
							handler.sendEmptyMessageDelayed(msgStopPoll, startPollMs);
							return;
						}else {
							final Response stopResp = new Response();
							final SDKError readStopResfail = context.toReadStopResponse(stopResp);
							if (readStopResfail != null) {
								context.setLastError(readStopResfail);
								context.trigger(Events.getResultFailed);
							}
							if (stopResp.complete) {
								if (stopResp.code == 0) {
									context.setResult(stopResp.result);
									
									// In async mode the marker replaces the result string, so
									// stopped still sees a non-null result.
									if (asyncRecognize) {
										context.setResult(Context.AsyncResult_Code);
									}
									
									context.trigger(Events.gotResult);
								} else {
									context.setLastError(new SDKError(Category.Server, stopResp.code, new RuntimeException("stop response error, code:" + stopResp.code + "")));
									context.trigger(Events.getResultFailed);
								}
							} else {
								// The stop wait reuses the 200 ms start poll delay to count
								// elapsed time.
								if (context.isStopTimeout(stopPolls * startPollMs)) {
									context.setLastError(new SDKError(Category.Network, errStopRead, new RuntimeException("stop timeout in " + (stopPolls * startPollMs) + "")));
									context.trigger(Events.getResultFailed);
								} else {
									stopPolls++;
									handler.sendEmptyMessageDelayed(msgStopPoll, startPollMs);
								}
							}
						}	
						break;
					case msgSendVoice:
						final SDKError sendVoiceResFail= context.toSendVoice();
						if (sendVoiceResFail != null) {
							context.setLastError(sendVoiceResFail);
							context.trigger(Events.sendVoiceFailed);
						}else{
							// needResult is set by handle; until then frames keep being sent every
							// 350 ms.
							if (context.isNeedResult()) {
								context.trigger(Events.getResult);
							} else {
								handler.sendEmptyMessageDelayed(msgSendVoice, sendVoicePollMs);	
							}
						}
						break;
					case msgStopCheck:
						// Keeps retrying the stop write every 200 ms until toStop reports it done.
						if (!context.toStop()) {
							handler.sendEmptyMessageDelayed(msgStopCheck, startPollMs);
						}
						break;
						default : LogBuffer.ONE.e(logTag, "unknown msg " + msg.what);
					}
				} catch (final Exception e1) {
					LogBuffer.ONE.e(logTag, "process message " + msg.what, e1);
				}
			}
		});
		
		try {
			context = new Context(this.host, this.port);
			context.setIsAsyncRecog(asyncRecognize);
			context.setSocket_timeout(handlerHost.getConfig().getSocket_timeout());
        } catch (Exception e) {
            SDKError pe = new SDKError(Category.Device, -1003, e);

            Arbitrator.instance.handle(Arbitrator.ExternalEvents.exOnlinePrivError_other, MapUtils.toMap(pe, "error"));
            return;
        }
		
        // Each success event advances one state; every failure event and gotResult end in stopped,
        // whose entry action is where results and errors are reported.
        stateMachine = FlowBuilder.from(States.dnsing).transit(
				FlowBuilder.on(Events.dnsOK).to(States.connecting).transit(
						FlowBuilder.on(Events.connectOK).to(States.starting).transit(
								FlowBuilder.on(Events.startOK).to(States.sendingVoice).transit(
										FlowBuilder.on(Events.getResult).to(States.gettingResult).transit(
												FlowBuilder.on(Events.gotResult).finish(States.stopped),
												FlowBuilder.on(Events.getResultFailed).finish(States.stopped)),
										FlowBuilder.on(Events.sendVoiceFailed).finish(States.stopped)),
								FlowBuilder.on(Events.startFailed).finish(States.stopped)),
						FlowBuilder.on(Events.connectFailed).finish(States.stopped)),
				FlowBuilder.on(Events.dnsFailed).finish(States.stopped));
        // If resolution already finished, as for a host used directly, the machine moves on
        // without polling.
        stateMachine.whenEnter(States.dnsing, new ContextHandler<Context>() {
			public void call(final Context ctx) throws Exception {
				LogBuffer.ONE.d(logTag, "SM>>" + States.dnsing.toString());

				if (ctx.resolvedDns() != null) {
					ctx.trigger(Events.dnsOK);
				} else {
					handler.sendEmptyMessageDelayed(msgDnsPoll, pollShortMs);
				}
			}
		});
        stateMachine.whenEnter(States.connecting, new ContextHandler<Context>() {
			public void call(final Context ctx) throws Exception {
				LogBuffer.ONE.d(logTag, "SM>>" + States.connecting.toString());

				final SDKError connectFail = ctx.toConnect();
				if (connectFail != null) {
					ctx.setLastError(connectFail);
					ctx.trigger(Events.connectFailed);
				} else {
					handler.sendEmptyMessageDelayed(msgConnectPoll, connectPollMs);
				}
			}
		});
        // Creates a fresh session ID and joins app key and secret with @ when a secret is
        // configured; the start response is then polled.
        stateMachine.whenEnter(States.starting, new ContextHandler<Context>() {
			public void call(final Context ctx) throws Exception {
				LogBuffer.ONE.d(logTag, "SM>>" + States.starting.toString());
                LogBuffer.ONE.d(logTag, "SM>>INFO : host-> " + host + ":" + port + " deviceID-> " + handlerHost.getDeviceID() + " appkey-> " + handlerHost.getConfig().getAppKey() + " secret-> " + (TextUtils.isEmpty(handlerHost.getConfig().getSecret()) ? "" : "***") + " type-> " + handlerHost.getConfig().getServiceType());

				String sessionID = UUID.randomUUID().toString();
				Arbitrator.instance.getSession().setSID(sessionID);
				String appkey_secret = TextUtils.isEmpty(handlerHost.getConfig().getSecret()) ? handlerHost.getConfig().getAppKey() : handlerHost.getConfig().getAppKey() + "@" + handlerHost.getConfig().getSecret();
				final SDKError startFail = ctx.toStart(handlerHost.getDeviceInfo(), handlerHost.getDeviceID(), handlerHost.getConfig().getUid(), sessionID, appkey_secret, handlerHost.getConfig().getOralText(), handlerHost.getConfig().getServiceType(), host, port);

				if (startFail != null) {
					ctx.setLastError(startFail);
					ctx.trigger(Events.startFailed);
				} else {
					handler.sendEmptyMessageDelayed(msgStartPoll, startPollMs);
				}
			}
		});
        stateMachine.whenEnter(States.sendingVoice, new ContextHandler<Context>() {
			public void call(final Context ctx) throws Exception {
				LogBuffer.ONE.d(logTag, "SM>>" + States.sendingVoice.toString());
				
				handler.sendEmptyMessageDelayed(msgSendVoice, sendVoicePollMs);
			}
		});
        // Cancels the pending voice poll and sends any frames still queued, then switches to stop:
        // the stop packet is written, retried if short, and the final response is polled.
        stateMachine.whenEnter(States.gettingResult, new ContextHandler<Context>() {
			public void call(final Context ctx) throws Exception {
				LogBuffer.ONE.d(logTag, "SM>>" + States.gettingResult.toString());
				
				handler.removeMessages(msgSendVoice);
				final SDKError lastSendFail = ctx.toSendVoice();
				if (lastSendFail != null) {
					ctx.setLastError(lastSendFail);
					ctx.trigger(Events.getResultFailed);
					return;
				}
				ctx.stopSendVoice();
				try {
					if (!ctx.toStop()) {
						handler.sendEmptyMessageDelayed(msgStopCheck, startPollMs);
					}
					handler.sendEmptyMessageDelayed(msgStopPoll, startPollMs);
				} catch (final Exception e2) {
					ctx.setLastError(new SDKError(Category.Network, errStop, e2));
					ctx.trigger(Events.getResultFailed);
				}

			}
		});
        // Reports the outcome: an error is classed by the last event as dns, connection or other,
        // with the resolved address and a port flag attached; with neither error nor result a
        // generic error is sent; otherwise the result, URLs, address and port flag go to
        // Arbitrator.
        stateMachine.whenEnter(States.stopped, new ContextHandler<Context>() {
			public void call(final Context ctx) throws Exception {
				LogBuffer.ONE.d(logTag, "SM>>" + States.stopped.toString());
				stopped = true;
				
				if (ctx.getLastError() != null) {
					LogBuffer.ONE.e(logTag, "error:" + ctx.getLastError(), ctx.getLastError().exp);

					HashMap<String, Object> error = MapUtils.toMap(ctx.getLastError(), "error");
					error.put("dns", ctx.resolvedDns());
					if(handlerHost.getConfig().getOralEvalMode()==OralEvalEnum.OnlineCH){
						error.put("port", portEnabled);
					}else {
						// Outside OnlineCH the flag is true when the port differs from the one
						// PortUtils gives for that mode.
						error.put("port", port == PortUtils.getPort(handlerHost.getConfig().getOralEvalMode() == OralEvalEnum.OnlineCH) ? false : true);
					}
					
					if (ctx.getLastEvent().equals(Events.dnsFailed)) {
						Arbitrator.instance.handle(Arbitrator.ExternalEvents.exOnlinePrivError_dns, error);
					} else if (ctx.getLastEvent().equals(Events.connectFailed)) {
						Arbitrator.instance.handle(Arbitrator.ExternalEvents.exOnlinePrivError_conn, error);
					} else {
						Arbitrator.instance.handle(Arbitrator.ExternalEvents.exOnlinePrivError_other, error);
					}

				} else if (ctx.getResult() == null) {
					LogBuffer.ONE.e(logTag, "nor error neither result");
					Arbitrator.instance.handle(Arbitrator.ExternalEvents.exOnlinePrivError_other, MapUtils.toMap(new SDKError(Category.Network, -1, new RuntimeException("unknown")), "error"));
				} else {
					LogBuffer.ONE.i(logTag, "result:" + ctx.getResult());

					HashMap<String, Object> result = MapUtils.toMap(ctx.getResult(), "result");
					result.put("url", ctx.getURL());
					result.put("online_result_url",ctx.getResultURL());
					result.put("dns", ctx.resolvedDns());
					if(handlerHost.getConfig().getOralEvalMode()==OralEvalEnum.OnlineCH){
						result.put("port", portEnabled);
					}else {
						result.put("port", port == PortUtils.getPort(handlerHost.getConfig().getOralEvalMode() == OralEvalEnum.OnlineCH) ? false : true);
					}
					
					Arbitrator.instance.handle(Arbitrator.ExternalEvents.exOnlinePrivResult, result);
				}
			}
		});
		stateMachine.start(context);
	}

	/**
	 * Besides triggering getResult, sets needResult so a later voice poll triggers it too. After
	 * stopping, events are ignored, and in async mode an exCancel with a Network error is sent
	 * instead.
	 */
	@Override
	public void handle(ExternalEvents event, HashMap<String, Object> params) {
		
		if (stopped) {
			LogBuffer.ONE.i(logTag, "ignore evternal event:" + event);
			if (asyncRecognize) {
				SDKError lastError = new SDKError(Category.Network, errGeneral, new RuntimeException("connect timeout " + (connectPolls * connectPollMs)));
				Arbitrator.instance.handle(Arbitrator.ExternalEvents.exCancel, MapUtils.toMap(lastError, "error"));
			}
			return;
		} 
		LogBuffer.ONE.i(logTag, "to handle evternal event:" + event);
		
		if (ExternalEvents.eGetResult.equals(event)) {
			context.needResult(true);
			context.safeTrigger(Events.getResult);
		}else {
			LogBuffer.ONE.w(logTag, "unhandled event:" + event);
		}
	}

	/**
	 * Stops message handling and closes the socket; the state machine is not moved to stopped, so
	 * this call reports nothing.
	 */
	@Override
	public void quit() {
		stopped = true;
		context.deinit();
	}
}
