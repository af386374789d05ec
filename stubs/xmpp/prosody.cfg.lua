-- Stand-in for the app's chat server (NewXmppClass: domain im.chat-service.example): Debian's
-- prosody, run on this machine by the tests (XmppServer) with this config. The folder and port
-- come from the environment: EDUSENSE_XMPP_DIR (data, log, certificate) and EDUSENSE_XMPP_PORT.
-- The stubs server writes each user's account (jId, jPassword) into the data folder.
local dir = os.getenv("EDUSENSE_XMPP_DIR")

run_as_root = true
certificates = dir
pidfile = dir .. "/prosody.pid"
data_path = dir .. "/data"
log = { info = dir .. "/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(os.getenv("EDUSENSE_XMPP_PORT")) }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "smacks", "posix" }
modules_disabled = { "s2s" }
authentication = "internal_plain"
storage = "internal"
c2s_require_encryption = true

VirtualHost "im.chat-service.example"
    ssl = { key = dir .. "/xmpp.key", certificate = dir .. "/xmpp.crt" }

Component "conference.im.chat-service.example" "muc"
