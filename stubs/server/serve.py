#!/usr/bin/env python3
"""Stand-in for the app's content servers (the hosts named in ServerConfig and in the documents).

Serves data/<host>/<path> for each request's Host, on port 80 or the one given. Two addresses do work:
api.example/platform/version.php answers the update check from data/api.example/platform/versions.json,
and track.example records each hit it gets and lists them at /hits. The app reaches it through the hosts
file given to the JVM (-Djdk.net.hosts.file=stubs/server/hosts).
"""
import json
import os
import sys
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
HITS = []


def version_tuple(text):
    return tuple(int(part) if part.isdigit() else 0 for part in text.split("."))


class Handler(SimpleHTTPRequestHandler):
    def host(self):
        return (self.headers.get("Host") or "").split(":")[0].lower()

    def translate_path(self, path):
        self.directory = os.path.join(DATA, self.host())
        return super().translate_path(path)

    def send_json(self, value):
        body = json.dumps(value).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        if self.host() == "api.example" and url.path == "/platform/version.php":
            query = parse_qs(url.query)
            with open(os.path.join(DATA, "api.example", "platform", "versions.json"), encoding="utf-8") as f:
                latest = json.load(f)[query.get("env", ["prod"])[0]]
            need = version_tuple(query.get("app_version", [""])[0]) < version_tuple(latest["version"])
            self.send_json({"need_upgrade": need, "url": latest["url"], "message": latest["message"]})
        elif self.host() == "track.example":
            if url.path == "/hits":
                self.send_json(HITS)
            else:
                HITS.append(self.path)
                self.send_json({})
        else:
            super().do_GET()


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
