"""Stand-in for the app's cloud backend (the real one can't be had here): serves ApiClient's calls
under /api/app on 127.0.0.1, keeping devices, tokens, configs and reports in memory.

Start: python3 stubs/backend.py PORT
"""
import json
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PREFIX = "/api/app/"
devices = {}  # serial -> {"password", "config", "dials", "errors"}
tokens = {}  # token -> serial


class ApiError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


def activate(_, body):
    serial = str(body.get("serial") or "").strip()
    password = str(body.get("password") or "")
    if not serial or not password:
        raise ApiError(400, "序列号和密码不能为空")
    device = devices.setdefault(serial, {
        "password": password,
        "config": {"serial": serial, "numbers": []},
        "dials": [],
        "errors": [],
    })
    if device["password"] != password:
        raise ApiError(403, "密码错误")
    token = secrets.token_hex(16)
    tokens[token] = serial
    return {"token": token, "config": device["config"]}


def change_password(device, body):
    password = str(body.get("password") or "")
    if not password:
        raise ApiError(400, "密码不能为空")
    device["password"] = password
    return {}


def sync_numbers(device, body):
    numbers = body.get("numbers")
    if not isinstance(numbers, list):
        raise ApiError(400, "号码列表格式错误")
    device["config"]["numbers"] = numbers
    return {}


def report(kind):
    def handle(device, body):
        device[kind].append(body)
        return {}
    return handle


ROUTES = {
    ("POST", "activate"): activate,
    ("POST", "password"): change_password,
    ("POST", "numbers"): sync_numbers,
    ("GET", "config"): lambda device, _: device["config"],
    ("POST", "dials"): report("dials"),
    ("POST", "errors"): report("errors"),
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.serve("GET")

    def do_POST(self):
        self.serve("POST")

    def serve(self, method):
        try:
            route = ROUTES.get((method, self.path[len(PREFIX):])) if self.path.startswith(PREFIX) else None
            if route is None:
                raise ApiError(404, "接口不存在")
            length = int(self.headers.get("Content-Length") or 0)
            try:
                body = json.loads(self.rfile.read(length) or b"{}")
            except ValueError:
                raise ApiError(400, "请求格式错误")
            device = None
            if route is not activate:
                serial = tokens.get(self.headers.get("X-App-Token", ""))
                if serial is None:
                    raise ApiError(401, "登录已失效，请重新激活")
                device = devices[serial]
            self.answer(200, route(device, body))
        except ApiError as e:
            self.answer(e.status, {"message": str(e)})

    def answer(self, status, payload):
        data = json.dumps(payload, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("backend stand-in on 127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()
